package unnamed;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final NavAdapter owner;

    public ItemClickListener(NavAdapter owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // busy is cleared when the task ends, in NavigateTask.onPostExecute. The tag of the
        // clicked view must be a View.
        if (!this.owner.busy) {
            this.owner.busy = true;
            this.owner.new NavigateTask(this.position, (View) view.getTag()).execute(new Void[0]);
        }
    }
}
