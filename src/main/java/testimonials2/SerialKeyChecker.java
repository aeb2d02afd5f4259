package testimonials2;

// FIRST FORM, to be completed (issue 7)
public final class SerialKeyChecker {
    public final void setSeed(String seed) { }
    public final String computeDigest() { throw new UnsupportedOperationException(); }
}
