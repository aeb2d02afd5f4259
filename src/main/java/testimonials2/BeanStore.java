package testimonials2;

// FIRST FORM, to be completed (issue 3)
public final class BeanStore {
    public static final void put(String storeName, String key, BaseBean bean) { throw new UnsupportedOperationException(); }
    public static final BaseBean get(String storeName, String key) { return null; }
    public static final BaseBean load(String storeName, String key) { return null; }
    public static final boolean store(String storeName, String key, BaseBean bean) { throw new UnsupportedOperationException(); }
}
