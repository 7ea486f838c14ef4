/*
 * Provides a settings window for the tag view that was last clicked inside a compound view: it
 * shows that view's type and bounds, and lets the user apply new bounds, a property/value pair or
 * a background string. The selected view arrives through receiveTagClicked, which stores it in Tv
 * and fills the text fields. The single SymAction listener routes each button to its handler, and
 * each handler forwards the field contents to cv. Coordinate and property changes do nothing until
 * a tag view has been clicked, because Tv stays null until then, while the background change needs
 * only cv.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.TagsView.CompoundView;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import symantec.itools.awt.shape.HorizontalLine;

/**
 *  This class represents the component settings window.
 */
public class WindowCompSettings extends Frame implements TagClickedListener {
	/**
	 * Guards addNotify so that the inset adjustment runs at most once; otherwise each peer
	 * re-creation would grow the frame and shift every component again.
	 */
	boolean fComponentsAdjusted = false;
	TextField textFieldX;
	Label labelX;
	TextField textFieldY;
	Label labelY;
	TextField textFieldWidth;
	Label LabelWidth;
	TextField textFieldHeight;
	Label LabelHeight;
	Button buttonChangeCoordinates;
	HorizontalLine horizontalLine1;
	HorizontalLine horizontalLine2;
	Label labelType;
	TextField textFieldProperty;
	Label labelProperty;
	TextField textFieldValue;
	Label labelValue;
	Button buttonChangeProperty;
	Button buttonQuit;
	HorizontalLine horizontalLine3;
	Label labelBackground;
	TextField textFieldBackground;
	Button buttonBackground;

	CompoundView cv;
	/**
	 * The tag view chosen by the latest component-sent click event, and the target of the
	 * coordinate and property Apply buttons.
	 */
	TagsView Tv;
	
	/**
	*  Constructs the component settings window.
	*
	*  @param	cv	Pointer to the compound view.
	*/	
	public WindowCompSettings(CompoundView cv) {
		super();
		// With no layout manager, every component keeps the absolute bounds set below, measured
		// from the frame's outer corner until addNotify shifts them by the insets.
		setLayout(null);
		setVisible(false);
		setSize(390,382);
		setBackground(new Color(12632256));
		textFieldX = new TextField();
		textFieldX.setBounds(60,48,108,24);
		add(textFieldX);
		labelX = new Label("X");
		labelX.setBounds(24,48,48,12);
		labelX.setFont(new Font("Dialog", Font.BOLD, 12));
		add(labelX);
		textFieldY = new TextField();
		textFieldY.setBounds(60,84,108,24);
		add(textFieldY);
		labelY = new Label("Y");
		labelY.setBounds(24,84,48,12);
		labelY.setFont(new Font("Dialog", Font.BOLD, 12));
		add(labelY);
		textFieldWidth = new TextField();
		textFieldWidth.setBounds(276,48,96,24);
		add(textFieldWidth);
		LabelWidth = new Label("Width");
		LabelWidth.setBounds(204,48,48,24);
		LabelWidth.setFont(new Font("Dialog", Font.BOLD, 12));
		add(LabelWidth);
		textFieldHeight = new TextField();
		textFieldHeight.setBounds(276,84,96,24);
		add(textFieldHeight);
		LabelHeight = new Label("Height");
		LabelHeight.setBounds(204,84,48,24);
		LabelHeight.setFont(new Font("Dialog", Font.BOLD, 12));
		add(LabelHeight);
		buttonChangeCoordinates = new Button();
		buttonChangeCoordinates.setLabel("Apply");
		buttonChangeCoordinates.setBounds(96,120,108,24);
		buttonChangeCoordinates.setBackground(new Color(12632256));
		add(buttonChangeCoordinates);
		horizontalLine1 = new HorizontalLine();
		try {
			horizontalLine1.setBevelStyle(1);
		} catch (PropertyVetoException e){};
		horizontalLine1.setBounds(12,36,300,2);
		add(horizontalLine1);
		horizontalLine2 = new HorizontalLine();
		try {
			horizontalLine2.setBevelStyle(1);
		} catch (PropertyVetoException e){};
		horizontalLine2.setBounds(12,156,360,2);
		add(horizontalLine2);
		labelType =new Label("",Label.CENTER);
		labelType.setBounds(144,1,117,22);
		labelType.setBackground(new Color(16777215));
		add(labelType);
		textFieldProperty = new TextField();
		textFieldProperty.setBounds(24,192,120,24);
		add(textFieldProperty);
		labelProperty = new Label("Property");
		labelProperty.setBounds(12,168,60,24);
		labelProperty.setFont(new Font("Dialog", Font.BOLD, 12));
		add(labelProperty);
		textFieldValue = new TextField();
		textFieldValue.setBounds(192,192,180,24);
		add(textFieldValue);
		labelValue = new Label("Value");
		labelValue.setBounds(180,168,60,24);
		labelValue.setFont(new Font("Dialog", Font.BOLD, 12));
		add(labelValue);
		buttonChangeProperty = new Button();
		buttonChangeProperty.setLabel("Apply");
		buttonChangeProperty.setBounds(144,228,108,24);
		buttonChangeProperty.setBackground(new Color(12632256));
		add(buttonChangeProperty);
		buttonQuit = new Button();
		buttonQuit.setLabel("Quit");
		buttonQuit.setBounds(228,120,96,24);
		buttonQuit.setBackground(new Color(12632256));
		add(buttonQuit);
		horizontalLine3 = new HorizontalLine();
		try {
			horizontalLine3.setBevelStyle(1);
		} catch (PropertyVetoException e){};
		horizontalLine3.setBounds(12,264,372,2);
		add(horizontalLine3);
		labelBackground = new Label("Background");
		labelBackground.setBounds(12,276,161,19);
		labelBackground.setFont(new Font("Dialog", Font.BOLD, 12));
		add(labelBackground);
		textFieldBackground = new TextField();
		textFieldBackground.setBounds(12,300,372,36);
		add(textFieldBackground);
		buttonBackground = new Button();
		buttonBackground.setLabel("Apply");
		buttonBackground.setBounds(144,348,108,24);
		buttonBackground.setBackground(new Color(12632256));
		add(buttonBackground);

		// The listener is wired only after every button exists, so each button is registered
		// before the window is shown.
		this.cv=cv;
		SymAction lSymAction = new SymAction();
		buttonChangeCoordinates.addActionListener(lSymAction);
		buttonChangeProperty.addActionListener(lSymAction);
		buttonQuit.addActionListener(lSymAction);
		buttonBackground.addActionListener(lSymAction);
		// Shows the window as the last step of construction, after the components and listeners
		// are in place.
		show();
	}
	
	/**
	*  Enlarges the window by its insets and shifts all components accordingly (done once).
	*/
	public void addNotify() {
		// The size is read before super.addNotify because insets are only meaningful once the peer
		// exists. For example, with insets left=right=4, top=23 and bottom=4, the 390x382 frame
		// becomes 398x409, and textFieldX moves from (60,48) to (64,71).
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Each field is parsed with new Integer, so empty or non-numeric text throws
	 * NumberFormatException in the event handler and setTagsViewBounds is not called. Text
	 * "10","20","100","50" moves the view to x=10, y=20 at 100x50.
	 */
	void buttonChangeCoordinates_ActionPerformed(java.awt.event.ActionEvent event) {
		//When Apply button ( tag's coordinates) is clicked
		if (Tv != null && cv != null)
			cv.setTagsViewBounds(Tv,new Integer(textFieldX.getText()).intValue(),new Integer(textFieldY.getText()).intValue(),
						       new Integer(textFieldWidth.getText()).intValue(),new Integer(textFieldHeight.getText()).intValue());
	}

	/**
	 * The property name and value are passed as raw strings, and their meaning is left to
	 * cv.setTagsViewProperty for the current Tv.
	 */
	void buttonChangeProperty_ActionPerformed(java.awt.event.ActionEvent event) {
		// When Apply button (tag's properties) is clicked
		if (Tv != null && cv != null)
			cv.setTagsViewProperty(Tv,textFieldProperty.getText(),textFieldValue.getText());

	}

	// To treat selected tag information received from the compound view
	public void receiveTagClicked(TagClickedEvent te) {
		// Fill in textFields
		if (te.SentbyComponent) {
			// Only events flagged SentbyComponent replace the selection; other events leave Tv and
			// the fields unchanged. The cast throws ClassCastException if the source is not a
			// TagsView.
			Tv = (TagsView)te.getSource();
			if (Tv != null) {
				// The fields show the view's current bounds, so a later Apply without edits
				// resends the same rectangle.
				Rectangle r = Tv.getBounds();
				textFieldX.setText(new Integer(r.x).toString());
				textFieldY.setText(new Integer(r.y).toString());
				textFieldWidth.setText(new Integer(r.width).toString());
				textFieldHeight.setText(new Integer(r.height).toString());
				labelType.setText(Tv.getViewType());
			}
		}
	}

	/**
	 * Closing is delegated to the compound view rather than disposing the frame here.
	 */
	void buttonQuit_ActionPerformed(java.awt.event.ActionEvent event) {
		if (cv != null)
			cv.removeWindowCompSettings();
	}

	// Action event listener to treat buttons
	class SymAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event){
			// Dispatch is by identity against the four button fields; a source matching none of
			// them is ignored.
			Object object = event.getSource();
			if (object == buttonChangeCoordinates)
				buttonChangeCoordinates_ActionPerformed(event);
			else if (object == buttonChangeProperty)
				buttonChangeProperty_ActionPerformed(event);
			else if (object == buttonQuit)
				buttonQuit_ActionPerformed(event);
			else if (object == buttonBackground)
				buttonBackground_ActionPerformed(event);
		}
	}

	/**
	 * The background text is passed unparsed, with no check for empty text, so its format is up to
	 * cv.setBackground.
	 */
	void buttonBackground_ActionPerformed(java.awt.event.ActionEvent event) {
		if (cv != null)
			cv.setBackground(textFieldBackground.getText());
	}

}
