/*
 * Lets the user pick a price plan and open a purchase link for it, or close the activation window.
 * initialize copies MelleRa.pricePlans into the combo box, and BUY_PAY_PALL builds a link from the
 * chosen Price's price, unit and years, then closes the activation stages. CLOSE_BUY closes the
 * same stages and, while MelleRa.activated is false, insists on a feedback answer, records it and
 * ends the program. The class keeps no state of its own beyond the combo box; it works through
 * static fields of MelleRa and PreferencesController.
 */
package mellera;

import java.awt.GridLayout;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.input.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ActivationPlanController implements Initializable
{
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // The combo box gets a snapshot of the plans, so plans added to MelleRa.pricePlans after
        // this controller loads do not appear in it.
        ObservableList<Price> priceList = FXCollections.observableArrayList();
        for (int i = 0; i < MelleRa.pricePlans.size(); i++)
        {
            priceList.add(MelleRa.pricePlans.get(i));
        }
        COMBO_ACTIVATION_PLAN.setItems(priceList);
    }
    @FXML
    private ComboBox<Price> COMBO_ACTIVATION_PLAN;
    
    @FXML
    private void CLOSE_BUY(MouseEvent event)
    {
        // Each stage is closed only when non-null; MelleRa.weatherScreen itself must be non-null,
        // or the second check throws NullPointerException.
        if (PreferencesController.activationStage != null)
        {
            PreferencesController.activationStage.close();
        }
        if (MelleRa.weatherScreen.activationStage != null)
        {
            MelleRa.weatherScreen.activationStage.close();
        }
        // An activated user only gets the stages closed, while one who is not activated is asked
        // for feedback and the program exits.
        if (MelleRa.activated == false)
        {
            boolean answered = false;

            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(2, 1));

            panel.add(new JLabel("<html>Why you decided <b>NOT</b> to activate Elements Of Nature?</html>"));

            JComboBox<String> combo = new JComboBox<>();
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();

            // Index 0 is a prompt, not an answer; the loop below treats it as "nothing chosen".
            model.addElement("<html><i>Select an answer</i></html>");
            model.addElement("I might activate EON later");
            model.addElement("It is too expensive");
            model.addElement("It is not expensive, but I have no money");
            model.addElement("It slows down my computer");
            model.addElement("Has bugs and does not work as expected");
            model.addElement("Has no use for me");
            model.addElement("I don't like it");
            model.addElement("I don't trust Paypal");
            model.addElement("I don't trust developer");
            model.addElement("I am not used to pay online");

            combo.setModel(model);

            panel.add(combo);

            combo.setSelectedIndex(0);

            // The modal dialog is shown again until an entry other than index 0 is chosen. For
            // example, pressing OK on "Select an answer" shows the error, then the panel again.
            while (answered == false)
            {
                JOptionPane.showMessageDialog(null, panel, "EON Feedback", JOptionPane.INFORMATION_MESSAGE);

                if (combo.getSelectedIndex() == 0)
                {
                    JOptionPane.showMessageDialog(null, "Please provide an answer!", "Error", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    answered = true;
                }
            }

            JOptionPane.showMessageDialog(null, "Thank you!", "Info", JOptionPane.INFORMATION_MESSAGE);
            // The chosen entry's text, such as "It is too expensive", is what gets recorded.
            DatabaseAccess.recordUserText(combo.getSelectedItem().toString());

            System.exit(0);
        }
    }

    @FXML
    private void BUY_PAY_PALL()
    {
        // Without a selected plan the click does nothing, so no buy intent is counted.
        if (COMBO_ACTIVATION_PLAN.getSelectionModel().getSelectedItem() != null)
        {
            DatabaseAccess.incrementBuyIntent();
            // The decoded base is joined with purchaseSuffix before the replacements, so the
            // XAMOUNTX and XCURENCYX placeholders are filled in either part. For a Price with
            // price 10 and yearsActive 2, XAMOUNTX becomes "10" and "&on0=2%20YEAR" is appended,
            // %20 being an encoded space.
            String link = MelleRa.base64Decode("aHR0cHM6Ly93d3cucGF5cGFsLmNvbS9jZ2ktYmluL3dlYnNjcj9idXNpbmVzcz1zdGFja292ZXJwaGxvb0BnbWFpbC5jb20mY21kPV94Y2xpY2smY3VycmVuY3lfY29kZT1YQ1VSRU5DWVgmYW1vdW50PVhBTU9VTlRYJml0ZW1fbmFtZT1FbGVtZW50cyUyME9mJTIwTmF0dXJlJTIwSEQlMjBFZGl0aW9uJm9uMT0=")
                + MelleRa.purchaseSuffix;
            link = link.replace("XAMOUNTX", COMBO_ACTIVATION_PLAN.getSelectionModel().getSelectedItem().getPrice() + "");
            link = link.replace("XCURENCYX", COMBO_ACTIVATION_PLAN.getSelectionModel().getSelectedItem().getUnit() + "");
            link += "&on0=" + COMBO_ACTIVATION_PLAN.getSelectionModel().getSelectedItem().getYearsActive() + "%20YEAR";
            MainScreenController.openWebPage(link);
            
            if (PreferencesController.activationStage != null)
            {
                PreferencesController.activationStage.close();
            }
            if (MelleRa.weatherScreen.activationStage != null)
            {
                MelleRa.weatherScreen.activationStage.close();
            }
            // When the main widget window is not showing, nothing else keeps the program open, so
            // it exits once the link has been handed off.
            if (MelleRa.primaryStage.isShowing() == false)
            {
                System.exit(0);
            }
            
        }
    }
}
