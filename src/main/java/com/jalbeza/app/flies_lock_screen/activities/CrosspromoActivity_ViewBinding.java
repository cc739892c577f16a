/*
 * Assigns CrosspromoActivity's list and close-button fields by id for ButterKnife, and clears them
 * again on unbind.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.flies_lock_screen.R;

public class CrosspromoActivity_ViewBinding implements Unbinder {
  private CrosspromoActivity target;

  /**
   * Searches from the decor view, so setContentView must already have run.
   */
  public CrosspromoActivity_ViewBinding(CrosspromoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or the view is not of the expected type.
   */
  public CrosspromoActivity_ViewBinding(CrosspromoActivity target, View source) {
    this.target = target;

    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    target.buttonCloseAds = Utils.findRequiredViewAsType(source, R.id.buttonCloseAds, "field 'buttonCloseAds'", Button.class);
  }

  /**
   * Clears both fields. Calling it a second time throws IllegalStateException.
   */
  @Override
  public void unbind() {
    CrosspromoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewFreeApps = null;
    target.buttonCloseAds = null;
  }
}
