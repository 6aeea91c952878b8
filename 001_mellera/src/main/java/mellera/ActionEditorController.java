/*
 * Backs the voice action editor screen: initialize builds six table columns over
 * MelleRa.voiceActions, fills the three combo boxes and wires a mouse handler that copies the
 * selected row into the form. The form and the row are linked only through integer codes. The
 * action type is the combo index plus one, the match type is the index itself and the share policy
 * is the index plus three, and fillFormFromSelection and apply_changes must apply these offsets in
 * opposite directions. The @FXML methods add, remove and edit rows in place, and apply_changes
 * passes public rows to DatabaseAccess.saveAction and then redraws the columns.
 */
package mellera;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;

/**
 * JavaFX controller for the voice action editor. The table is bound straight to
 * MelleRa.voiceActions, so adding or removing rows here changes that shared list.
 */
public class ActionEditorController  implements Initializable{

	/**
	 * FXMLLoader injects these fields before initialize runs, matching each field name to an fx:id
	 * in the loaded FXML; a field whose fx:id is renamed stays null and initialize then throws a
	 * NullPointerException.
	 */
	@FXML  public TableView ACTION_TABLE;
        @FXML  public TextField PATTERN_TEXT_FIELD;
        @FXML  public TextField PARAMETER_TEXT_FIELD;
        @FXML  public ComboBox COMBO_MATCH_TYPE;
        @FXML  public ComboBox COMBO_SHARE_POLICY;
        @FXML  public ComboBox COMBO_ACTION;
        
        /**
         * Called once by FXMLLoader after injection; the combo boxes hold no items until this has
         * run, and every handler below relies on the setup done here.
         */
        @Override
        public void initialize(URL url, ResourceBundle rb) 
        {
            ACTION_TABLE.setEditable(true);
            TableColumn patternCol = new TableColumn("Pattern");
            patternCol.setMinWidth(150);
            // PropertyValueFactory looks on each VoiceAction for patternPropProperty(), falling
            // back to getPatternProp(), so these strings must track the accessor names in
            // VoiceAction; the same holds for the other five columns.
            patternCol.setCellValueFactory( new PropertyValueFactory("patternProp")); 
            
            TableColumn parameterCol = new TableColumn("Parameter");
            parameterCol.setMinWidth(150);
            parameterCol.setCellValueFactory( new PropertyValueFactory("parameterProp"));        
            
            TableColumn matchTypeCol = new TableColumn("Match type");
            matchTypeCol.setMinWidth(100);
            matchTypeCol.setCellValueFactory( new PropertyValueFactory("matchTypeProp")); 
            
            TableColumn sharingCol = new TableColumn("Sharing");
            sharingCol.setMinWidth(100);
            sharingCol.setCellValueFactory( new PropertyValueFactory("sharingProp")); 
            
            TableColumn statusCol = new TableColumn("Status");
            statusCol.setMinWidth(100);
            statusCol.setCellValueFactory( new PropertyValueFactory("statusProp"));  
            
            TableColumn actionCol = new TableColumn("Action");
            actionCol.setMinWidth(200);
            actionCol.setCellValueFactory( new PropertyValueFactory("actionProp"));                 
        
            ACTION_TABLE.setItems(MelleRa.voiceActions);
            // The display order comes from this call, not from the creation order above, so Action
            // is shown second, right after Pattern.
            ACTION_TABLE.getColumns().addAll(patternCol, actionCol, parameterCol, matchTypeCol, sharingCol, statusCol);
            
            // Fires on any click in the table, including empty space, so the handler reads the
            // current selection rather than the clicked cell and fills the form only when a row is
            // selected.
            ACTION_TABLE.setOnMouseClicked(new EventHandler<MouseEvent>(){

            @Override
            public void handle(MouseEvent event) {
                fillFormFromSelection(event);
            }
            public void fillFormFromSelection(MouseEvent mouseEvent) 
            {
                VoiceAction act = getSelectedAction();
                if(act!=null){
                PATTERN_TEXT_FIELD.setText(act.getPattern());
                PARAMETER_TEXT_FIELD.setText(act.getParameter());
                // Reverses the +1 in apply_changes: stored action type 1 selects index 0, "Answer
                // back", and type 10 selects index 9, "Say current selected weather conditions".
                COMBO_ACTION.getSelectionModel().select(act.getActionType()-1);
                // The match type is stored as the raw index: 0 is REG_EX, 1 is CONTAINS and 2 is
                // EXACT_MATCH.
                COMBO_MATCH_TYPE.getSelectionModel().select(act.getMatchType());
                // share policy codes are offset by 3 from the combo index
                COMBO_SHARE_POLICY.getSelectionModel().select(act.getSharePolicy()-3);}
            }
        });
            
                     
        // The list order defines the stored action codes, because apply_changes saves index + 1,
        // so the 76 entries run from 1, "Answer back", to 76, "Cancel shutdown". Inserting or
        // reordering an entry shifts the code of every entry after it and changes the meaning of
        // rows already stored.
        ObservableList<String> COMBO_ACTION_DATA = FXCollections.observableArrayList();
        COMBO_ACTION_DATA.add("Answer back");
        COMBO_ACTION_DATA.add("Batch command");
        COMBO_ACTION_DATA.add("Open web page");
        COMBO_ACTION_DATA.add("Say current home weather conditions");
        COMBO_ACTION_DATA.add("Say home weather conditions for today");
        COMBO_ACTION_DATA.add("Say home weather conditions for tomorrow");
        COMBO_ACTION_DATA.add("Say home weather conditions in 3rd day");
        COMBO_ACTION_DATA.add("Say home weather conditions in 4h day");
        COMBO_ACTION_DATA.add("Say home weather conditions in 5th day");        
        COMBO_ACTION_DATA.add("Say current selected weather conditions");
        COMBO_ACTION_DATA.add("Say selected weather conditions for today");
        COMBO_ACTION_DATA.add("Say selected weather conditions for tomorrow");
        COMBO_ACTION_DATA.add("Say selected weather conditions in 3rd day");
        COMBO_ACTION_DATA.add("Say selected weather conditions in 4th day");
        COMBO_ACTION_DATA.add("Say selected weather conditions in 5th day");
        
        COMBO_ACTION_DATA.add("Say current home weather description");
        COMBO_ACTION_DATA.add("Say home weather description for today");
        COMBO_ACTION_DATA.add("Say home weather description for tomorrow");
        COMBO_ACTION_DATA.add("Say home weather description in 3rd day");
        COMBO_ACTION_DATA.add("Say home weather description in 4th day");
        COMBO_ACTION_DATA.add("Say home weather description in 5th day");        
        COMBO_ACTION_DATA.add("Say current selected weather description");
        COMBO_ACTION_DATA.add("Say selected weather description for today");
        COMBO_ACTION_DATA.add("Say selected weather description for tomorrow");
        COMBO_ACTION_DATA.add("Say selected weather description in 3rd day");
        COMBO_ACTION_DATA.add("Say selected weather description in 4th day");
        COMBO_ACTION_DATA.add("Say selected weather description in 5th day"); 
        
        COMBO_ACTION_DATA.add("Say actual home temperature");
        COMBO_ACTION_DATA.add("Say home temperature for today");
        COMBO_ACTION_DATA.add("Say home temperature for tomorrow");
        COMBO_ACTION_DATA.add("Say home temperature in 3rd day");
        COMBO_ACTION_DATA.add("Say home temperature in 4th day");
        COMBO_ACTION_DATA.add("Say home temperature in 5th day");        
        COMBO_ACTION_DATA.add("Say actual selected location temperature");
        COMBO_ACTION_DATA.add("Say selected location temperature for today");
        COMBO_ACTION_DATA.add("Say selected location temperature for tomorrow");
        COMBO_ACTION_DATA.add("Say selected location temperature in 3rd day");
        COMBO_ACTION_DATA.add("Say selected location temperature in 4th day");
        COMBO_ACTION_DATA.add("Say selected location temperature in 5th day");    
        
        COMBO_ACTION_DATA.add("Say observed time for home city");
        COMBO_ACTION_DATA.add("Say observed time for selected city");
        COMBO_ACTION_DATA.add("Say sunrise time for home city");
        COMBO_ACTION_DATA.add("Say sunrise time for selected city");
        COMBO_ACTION_DATA.add("Say sunset time for home city");
        COMBO_ACTION_DATA.add("Say sunset time for selected city");
        COMBO_ACTION_DATA.add("Say cloud cover for home city");
        COMBO_ACTION_DATA.add("Say cloud cover for selected city");
        COMBO_ACTION_DATA.add("Say humidity for home city");
        COMBO_ACTION_DATA.add("Say humidity for selected city");
        COMBO_ACTION_DATA.add("Say wind speed for home city");
        COMBO_ACTION_DATA.add("Say wind speed for selected city");
        COMBO_ACTION_DATA.add("Say precipitation for home city");
        COMBO_ACTION_DATA.add("Say precipitation for selected city");
        COMBO_ACTION_DATA.add("Say pressure for home city");
        COMBO_ACTION_DATA.add("Say pressure for selected city");
        COMBO_ACTION_DATA.add("Say visibility for home city");
        COMBO_ACTION_DATA.add("Say visibility for selected city");
        
        COMBO_ACTION_DATA.add("Say time for home city");
        COMBO_ACTION_DATA.add("Say time for selected city");
        
        COMBO_ACTION_DATA.add("Say full date");
        COMBO_ACTION_DATA.add("Say current year");
        COMBO_ACTION_DATA.add("Say current month");
        COMBO_ACTION_DATA.add("Say current date");
        COMBO_ACTION_DATA.add("Say current date and month");
        COMBO_ACTION_DATA.add("Say day of week");
        
        COMBO_ACTION_DATA.add("Close Elements Of Nature");
        COMBO_ACTION_DATA.add("Stop Listening");
    
        COMBO_ACTION_DATA.add("Rotate next");
        COMBO_ACTION_DATA.add("Rotate previous");
        COMBO_ACTION_DATA.add("Rotate to home location");
        COMBO_ACTION_DATA.add("Change wallpaper");
        
        COMBO_ACTION_DATA.add("Set selected location as home");
        COMBO_ACTION_DATA.add("Refresh weather data");
        
        COMBO_ACTION_DATA.add("Google search");
        
        COMBO_ACTION_DATA.add("Shutdown schedule");
        COMBO_ACTION_DATA.add("Cancel shutdown");    
        
        COMBO_ACTION.setItems(COMBO_ACTION_DATA);
        
        
         // Order matters here too: the selected index is stored unchanged as the match type, so
         // REG_EX must stay at 0.
         ObservableList<String> COMBO_MATCH_TYPE_DATA = FXCollections.observableArrayList();
        COMBO_MATCH_TYPE_DATA.add("REG_EX");
        COMBO_MATCH_TYPE_DATA.add("CONTAINS");
        COMBO_MATCH_TYPE_DATA.add("EXACT_MATCH");
        
        COMBO_MATCH_TYPE.setItems(COMBO_MATCH_TYPE_DATA);
        
        // PUBLIC at index 0 and PRIVATE at index 1 become share policies 3 and 4 in apply_changes;
        // no entry maps to policy 5, so this form cannot set it.
        ObservableList<String> COMBO_SHARE_POLICY_DATA = FXCollections.observableArrayList();
        COMBO_SHARE_POLICY_DATA.add("PUBLIC");
        COMBO_SHARE_POLICY_DATA.add("PRIVATE");
        
        COMBO_SHARE_POLICY.setItems(COMBO_SHARE_POLICY_DATA);


            
           PATTERN_TEXT_FIELD.setPromptText("This is the pattern to be matched. This will be searched in the spoken text.");
	   PARAMETER_TEXT_FIELD.setPromptText("Here you will set the parameter. It could be the answer text, a link a batch command, etc.");
	   
        }
        
        /**
         * Returns null when no row is selected; every caller checks for that before using the
         * result.
         */
        private VoiceAction getSelectedAction()
        {
        return ((VoiceAction)ACTION_TABLE.getSelectionModel().getSelectedItem());
        }
        
        /**
         * Removing from MelleRa.voiceActions also drops the row from the table, which shows that
         * same list. Rows with share policy 5 stay in place, nothing happens without a selection,
         * and no DatabaseAccess call is made here.
         */
        @FXML
        private void remove_selected() 
        {
           VoiceAction selected = getSelectedAction();
           if(selected!=null && selected.getSharePolicy()!=5)
           {MelleRa.voiceActions.remove(selected);}
        }
        
        /**
         * Builds a blank row whose codes match the first choices of the form: action type 1 is
         * "Answer back", match type 1 is CONTAINS and share policy 3 is PUBLIC. Clicking the new
         * row therefore fills the combos with those entries. The row is added through
         * MelleRa.addVoiceAction rather than straight to the list.
         */
        @FXML
        private void add_action() 
        {
        VoiceAction newAction = new VoiceAction();
        newAction.setActionType(1);
        newAction.setMatchType(1);
        newAction.setParameter("");
        newAction.setPattern("");
        newAction.setSharePolicy(3);
        MelleRa.addVoiceAction(newAction);
        }

        /**
         * Copies the form into the selected row in place, ignoring an empty selection and rows
         * with share policy 5. The combo indexes are converted with the same offsets that
         * fillFormFromSelection undoes. A combo with nothing selected gives index -1, which stores
         * action type 0, match type -1 or share policy 2.
         */
        @FXML
        private void apply_changes() 
        {
            VoiceAction act = getSelectedAction();
            if(act!=null && act.getSharePolicy()!=5)
            {
            act.setPattern(PATTERN_TEXT_FIELD.getText());
            act.setParameter(PARAMETER_TEXT_FIELD.getText());
            act.setActionType(COMBO_ACTION.getSelectionModel().getSelectedIndex()+1);
            act.setMatchType(COMBO_MATCH_TYPE.getSelectionModel().getSelectedIndex());
            act.setSharePolicy(COMBO_SHARE_POLICY.getSelectionModel().getSelectedIndex()+3);
            
            // The status is derived from the new policy before saving so that the saved row
            // carries it: PRIVATE (4) sets status 6, and PUBLIC (3) or any other value sets 7.
            if(act.getSharePolicy()==4)
                act.setStatus(6);
            else
                act.setStatus(7);
			
            // Only share policy 3 (PUBLIC) is passed to DatabaseAccess.saveAction; other policies
            // are not saved by this call.
            if(act.getSharePolicy()==3)
            DatabaseAccess.saveAction(act);         
			
            // Runs only after the row has been changed, so the redraw picks up the new values.
            refreshColumns(ACTION_TABLE);
            }
        }
        
  // hides and shows every column so the table redraws its cells
  public static void refreshColumns(TableView table)
   {
   // Walks the columns by index and toggles each one in turn; an empty column list leaves the
   // table unchanged.
   for(int i=0;i<table.getColumns().size();i++)
   {
       ((TableColumn)table.getColumns().get(i)).setVisible(false);
       ((TableColumn)table.getColumns().get(i)).setVisible(true);
   }
   }
        

}
