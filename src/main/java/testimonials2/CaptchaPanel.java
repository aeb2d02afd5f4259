/*
 * Shows one ComponentSettings' captcha values in spinners, combo boxes and two colour buttons, and
 * returns an edited copy. setSettings must run first, because it stores the settings and the
 * two-colour array that getSettings and the colour buttons read. The colour buttons change only
 * that array through a modal chooser and redraw the preview. getSettings copies the controls onto
 * a clone.
 */
package testimonials2;

import com.almenix.nfc.api.DFusion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * Edits the captcha settings: number of characters, the spaces, inner space, colours, alignment
 * and font, with a preview of the two colours.
 */
public final class CaptchaPanel extends JPanel {
    /**
     * The owner of the modal colour chooser dialogs that the colour buttons open.
     */
    private JDialog parent;
    /**
     * The settings last passed to setSettings. getSettings clones them and never writes to them.
     */
    private ComponentSettings settings;
    // Index 0 is the background and 1 the foreground, as in ComponentSettings.colors.
    private Color[] colors;
    private JSpinner charsSpinner = new JSpinner();
    private JSpinner innerSpinner = new JSpinner();
    private JSpinner topSpinner = new JSpinner();
    private JSpinner bottomSpinner = new JSpinner();
    private JSpinner leftSpinner = new JSpinner();
    private JSpinner rightSpinner = new JSpinner();
    private JComboBox alignmentCombo = new JComboBox(new String[] {"horizontally", "vertically"});
    /**
     * Filled in the constructor with the font folder names. setSettings may add one more.
     */
    private JComboBox fontCombo = new JComboBox();
    private JLabel preview = new JLabel();

    public CaptchaPanel(JDialog parent) {
        // The grid has four columns and as many rows as needed. Each addRow fills two cells, so
        // two label and control pairs share a grid row. The eight rows below take four grid rows,
        // and the two colour buttons and the preview go in a fifth.
        super(new GridLayout(0, 4, 5, 2));
        this.parent = parent;
        // The fonts are the char map folders publish takes the captcha's assets from.
        File[] fonts = new File(new DFusion().GetProperty("nfx.componentspath") + "/AlmeNix/Common/resources/captcha/").listFiles();
        // listFiles answers null when the folder is missing or cannot be read. The list then
        // starts empty, and only a font from setSettings is offered.
        if (fonts != null) {
            // Sorted, so the fonts show in path order rather than in the order the file system
            // lists them.
            Arrays.sort(fonts);
            for (int i = 0; i < fonts.length; i++) {
                // Plain files in the folder are skipped; only folder names count as fonts.
                if (fonts[i].isDirectory()) {
                    fontCombo.addItem(fonts[i].getName());
                }
            }
        }
        addRow("captcha.label.chars", charsSpinner);
        addRow("captcha.label.innerspace", innerSpinner);
        addRow("captcha.label.topspace", topSpinner);
        addRow("captcha.label.bottomspace", bottomSpinner);
        addRow("captcha.label.leftspace", leftSpinner);
        addRow("captcha.label.rightspace", rightSpinner);
        addRow("captcha.label.alignment", alignmentCombo);
        addRow("captcha.label.font", fontCombo);
        add(createColorButton("captcha.label.bgcolor", 0));
        add(createColorButton("captcha.label.fgcolor", 1));
        add(preview);
    }

    /**
     * The label text comes from the shared message bundle with a colon added. Each call takes two
     * grid cells.
     */
    private final void addRow(String key, Component control) {
        add(new JLabel(Resources.messages.getString(key) + ":"));
        add(control);
    }

    /**
     * index picks the colour the button edits: 0 for the background, 1 for the foreground.
     */
    private final JButton createColorButton(final String key, final int index) {
        JButton button = new JButton(Resources.messages.getString(key));
        button.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // The chooser starts at colors[index], the array filled by setSettings.
                final JColorChooser chooser = ColorChooserHolder.getColorChooser(colors[index]);
                // The colour is taken on OK only; the shared chooser gets no listener of ours.
                JColorChooser.createDialog(parent, Resources.messages.getString(key), true, chooser, new ActionListener() {
                    public final void actionPerformed(ActionEvent ok) {
                        // Writes into this panel's copy of the colours, not into the settings.
                        // Only getSettings passes the new colour on.
                        colors[index] = chooser.getColor();
                        showPreview();
                    }
                }, null).setVisible(true);
            }
        });
        return button;
    }

    // A black sample text on white, mapped to the chosen colours.
    private final void showPreview() {
        // A 60 by 20 image with the text's baseline at y 15. Only pure white and pure black pixels
        // are recoloured, so any other shade stays as drawn.
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 20);
        g.setColor(Color.BLACK);
        g.drawString("AbC1", 10, 15);
        g.dispose();
        // White becomes colors[0] and black becomes colors[1]. For example, a dark red background
        // with a yellow foreground gives a dark red field with yellow letters.
        preview.setIcon(new ImageIcon(new ImageColorMapper(colors[0], colors[1]).map(image)));
    }

    public final void setSettings(ComponentSettings settings) {
        this.settings = settings;
        // The spinners hold Integer values, which getSettings casts back.
        charsSpinner.setValue(Integer.valueOf(settings.charCount));
        innerSpinner.setValue(Integer.valueOf(settings.innerSpace));
        topSpinner.setValue(Integer.valueOf(settings.topSpace));
        bottomSpinner.setValue(Integer.valueOf(settings.bottomSpace));
        leftSpinner.setValue(Integer.valueOf(settings.leftSpace));
        rightSpinner.setValue(Integer.valueOf(settings.rightSpace));
        // A combo box that is not editable ignores a value missing from its list. An alignment
        // other than the two offered therefore leaves the earlier selection.
        alignmentCombo.setSelectedItem(settings.alignment);
        // The current font is offered even when its folder is not there.
        if (((DefaultComboBoxModel) fontCombo.getModel()).getIndexOf(settings.font) < 0) {
            fontCombo.addItem(settings.font);
        }
        fontCombo.setSelectedItem(settings.font);
        // A copy of the two colours, so picking a colour never changes the array held by the
        // settings passed in. showPreview draws them at once.
        colors = new Color[] {settings.colors[0], settings.colors[1]};
        showPreview();
    }

    /**
     * An edited copy with its own colours: the settings given to setSettings stay as they were,
     * since a cancelled dialog keeps them.
     */
    public final ComponentSettings getSettings() {
        // Needs settings from setSettings. The clone's fields are then overwritten one by one from
        // the controls.
        ComponentSettings edited = (ComponentSettings) settings.clone();
        edited.charCount = ((Integer) charsSpinner.getValue()).intValue();
        edited.innerSpace = ((Integer) innerSpinner.getValue()).intValue();
        edited.topSpace = ((Integer) topSpinner.getValue()).intValue();
        edited.bottomSpace = ((Integer) bottomSpinner.getValue()).intValue();
        edited.leftSpace = ((Integer) leftSpinner.getValue()).intValue();
        edited.rightSpace = ((Integer) rightSpinner.getValue()).intValue();
        edited.alignment = (String) alignmentCombo.getSelectedItem();
        edited.font = (String) fontCombo.getSelectedItem();
        // A fresh array again, so later colour picks in this panel do not reach a copy already
        // returned.
        edited.colors = new Color[] {colors[0], colors[1]};
        return edited;
    }
}
