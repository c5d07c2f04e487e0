/*
 * Click handler that flips the view's selected state, then applies that state to the owner page
 * and to every list row.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

public final class SelectionToggleListener implements
    View.OnClickListener {

  public final OrderEmpresasPage owner;

    @Override
    public void onClick(View view) {
      view.setSelected(!view.isSelected());
      owner.setAllSelected(view.isSelected());
      for (int i = 0; i < owner.listPanel.items.size(); i++) {
        owner.listPanel.listView
            .setItemChecked(i, view.isSelected());
      }
      // If that left no row checked, row 0 is checked again and a short toast is shown.
      if (owner.listPanel.listView.getCheckedItemCount() < 1) {
        owner.listPanel.listView
            .setItemChecked(0, true);
        Toast.makeText(owner.context,
            2131690901,
            Toast.LENGTH_SHORT).show();
      }
    }

  public SelectionToggleListener(
      OrderEmpresasPage owner) {
    this.owner = owner;
  }
}
