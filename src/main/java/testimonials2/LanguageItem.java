package testimonials2;

/**
 * Combo entry whose name is stored in settings and whose description is shown.
 */
public final class LanguageItem {
    public String name;
    public String description;

    public LanguageItem(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
