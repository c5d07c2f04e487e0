/*
 * Keeps nine buttons found in a view as a single-choice group, where at most one button shows as
 * selected. bindButtons fills the nine fields from the view by id and can attach the shared
 * clickListener to each. After that, a click or a call to selectIndex first clears every button
 * through deselectAll and then selects one. All of these methods dereference the nine fields, so
 * bindButtons must run first, or they throw NullPointerException.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.Button;

public final class ButtonGroupSelector {
    
    public Button button0;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public Button button5;
    public Button button6;
    public Button button7;
    public Button button8;
    
    /**
     * Shared by all nine buttons. Clearing every button before selecting the clicked view leaves
     * exactly one selected, and the view passed in is the one selected, whichever button it is.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            ButtonGroupSelector.this.deselectAll();
            view.setSelected(true);
        }
    };
    
    /**
     * Needs all nine fields set, since each one is dereferenced without a null check.
     */
    public final void deselectAll() {
        this.button0.setSelected(false);
        this.button1.setSelected(false);
        this.button2.setSelected(false);
        this.button3.setSelected(false);
        this.button4.setSelected(false);
        this.button5.setSelected(false);
        this.button6.setSelected(false);
        this.button7.setSelected(false);
        this.button8.setSelected(false);
    }
    
    /**
     * With attachListeners false no click listeners are attached, so selection changes only through selectIndex.
     * A missing view id leaves that field null, which breaks deselectAll.
     */
    public final void bindButtons(View view, boolean attachListeners) {
        view.getContext();
        // The lookup order fixes the index that selectIndex uses: the first id becomes index 0 and
        // the ninth becomes index 8.
        this.button0 = (Button) view.findViewById(R.id.botonPrimeraFila);
        this.button1 = (Button) view.findViewById(R.id.botonPrimeraFilaSpan2);
        this.button2 = (Button) view.findViewById(R.id.botonPrimeraFilaSpan3);
        this.button3 = (Button) view.findViewById(R.id.botonSegundaFila);
        this.button4 = (Button) view.findViewById(R.id.botonSegundaFilaSpan2);
        this.button5 = (Button) view.findViewById(R.id.botonSegundaFilaSpan3);
        this.button6 = (Button) view.findViewById(R.id.botonTerceraFila);
        this.button7 = (Button) view.findViewById(R.id.botonTerceraFilaSpan2);
        this.button8 = (Button) view.findViewById(R.id.botonTerceraFilaSpan3);
        // Every button gets the same listener instance, which reaches back to this object through
        // ButtonGroupSelector.this.
        if (attachListeners) {
            this.button0.setOnClickListener(this.clickListener);
            this.button1.setOnClickListener(this.clickListener);
            this.button2.setOnClickListener(this.clickListener);
            this.button3.setOnClickListener(this.clickListener);
            this.button4.setOnClickListener(this.clickListener);
            this.button5.setOnClickListener(this.clickListener);
            this.button6.setOnClickListener(this.clickListener);
            this.button7.setOnClickListener(this.clickListener);
            this.button8.setOnClickListener(this.clickListener);
        }
    }
    
    /**
     * Clears the group first, so the previous choice is dropped. For example, selectIndex(4)
     * leaves only button4 selected. An index outside 0 to 8 matches no case and leaves every
     * button deselected.
     */
    public final void selectIndex(int index) {
        deselectAll();
        switch (index) {
            case 0: this.button0.setSelected(true); break;
            case 1: this.button1.setSelected(true); break;
            case 2: this.button2.setSelected(true); break;
            case 3: this.button3.setSelected(true); break;
            case 4: this.button4.setSelected(true); break;
            case 5: this.button5.setSelected(true); break;
            case 6: this.button6.setSelected(true); break;
            case 7: this.button7.setSelected(true); break;
            case 8: this.button8.setSelected(true); break;
        }
    }
}
