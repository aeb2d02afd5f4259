package testimonials2;

/**
 * Combo entry whose name is stored in settings and whose description is shown. The panel argument
 * is not kept.
 */
public final class LanguageItem {
    public String name;
    public String description;

    public LanguageItem(GeneralSettingsPanel panel, String name,
                        String description) {
        this.name = name;
        this.description = description;
    }
}
