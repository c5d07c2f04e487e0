/*
 * Builds a paged help wizard. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground loads the title and description string arrays and creates the pager adapter.
 * onPostExecute binds the adapter to the pager, opens the start page and dismisses the progress
 * dialog. The prev, next and cancel buttons are wired in the constructor, and each page change is
 * saved to AppPreferences.helpPosition. goToPage reads descriptions and pager, which are set only
 * once the task has run, so it must not run before onPostExecute.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

public final class WizardPagerTask extends AsyncTask<Void, Void, Void> {
	public PagerAdapterImpl adapter;
	public transient View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
			dialog.dismiss();
		}
	};
	
	public Context context;
	public String[] descriptions;
	public transient View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			goToPage(WizardPagerTask.this.pager.getCurrentItem() + 1);
		}
	};
	public int startPage;
	public transient AppPreferences pagerHelper;
	public transient View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			goToPage(WizardPagerTask.this.pager.getCurrentItem() - 1);
		}
	};
	public ProgressDialog progressDialog;
	public View rootView;

	public Button nextButton;
	public Button prevButton;
	public Button cancelButton;

	public ViewPager pager;
	public Dialog dialog;
	public String[] titles;

	public WizardPagerTask(
			Context context, View view, int startPage, Button prevButton, Button nextButton,
			Button cancelButton, Dialog dialog) {
		adapter = null;

		this.context = context;
		rootView = view;
		pagerHelper = AppPreferences.getOrCreateInstance(context);
		this.pagerHelper.loadSecondaryPreferences();

		this.startPage = startPage;

		this.nextButton = nextButton;
		this.prevButton = prevButton;
		this.cancelButton = cancelButton;

		this.nextButton.setOnClickListener(nextListener);
		this.prevButton.setOnClickListener(prevListener);
		this.cancelButton.setOnClickListener(cancelListener);

		this.dialog = dialog;
	}

	/**
	 * Moves only to pages in range, then sets the buttons. With 4 descriptions, page 3 hides next,
	 * and pages 0 to 2 show it with the next-page label. Page 4 is not shown, but it dismisses the
	 * dialog if that is showing. prev is hidden only on page 0.
	 */
	public final void goToPage(int page) {
		if (page >= 0 && page < descriptions.length) {
			pager.setCurrentItem(page);
		}
		if (page == descriptions.length - 1) {
			nextButton.setVisibility(View.INVISIBLE);
		} else if (page < descriptions.length) {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText(R.string.help_next_page);
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (page == 0) {
			prevButton.setVisibility(View.INVISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Void doInBackground(Void... params) {
		// When the task is cancelled the arrays and adapter stay null, and AsyncTask calls
		// onCancelled instead of onPostExecute.
		if (!isCancelled()) {
			titles = context.getResources().getStringArray(R.array.pager_titles);
			descriptions = context.getResources().getStringArray(R.array.pager_descriptions);
		}
		if (!isCancelled()) {
			adapter = new PagerAdapterImpl(context, descriptions, titles);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		pager = (ViewPager) rootView.findViewById(R.id.pager02);
		pager.setAdapter(adapter);
		pager.setPageTransformer(true, new DepthPageTransformer());
		// startPage 0 resets the saved position to 0, and a page from 1 to length - 1 is opened
		// directly. A larger startPage changes nothing, leaving the pager on its default page.
		if (startPage == 0 || startPage >= descriptions.length) {
			if (startPage == 0) {
				pagerHelper.loadSecondaryPreferences();
				pagerHelper.helpPosition =  0;
				pagerHelper.savePreferences();
				goToPage(0);
			}
		} else {
			pager.setCurrentItem(startPage);
			goToPage(startPage);
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Every selected page, whether reached by swipe or by button, is saved as helpPosition
			// before the buttons are updated.
			@Override
			public void onPageSelected(int position) {
				pagerHelper.loadSecondaryPreferences();
				pagerHelper.helpPosition = position;
				pagerHelper.savePreferences();
				goToPage(position);
			}
		});
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.wait_message));
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(3);
		progressDialog.show();
	}
}
