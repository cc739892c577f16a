/*
 * Binds AndroidLauncher's layoutMain field to its view by id for ButterKnife, and clears it again
 * on unbind.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.flies_lock_screen.R;

public class AndroidLauncher_ViewBinding implements Unbinder {
  private AndroidLauncher target;

  /**
   * Searches from the activity's decor view, so the content must already be set.
   */
  public AndroidLauncher_ViewBinding(AndroidLauncher target) {
    this(target, target.getWindow().getDecorView());
  }

  public AndroidLauncher_ViewBinding(AndroidLauncher target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a RelativeLayout.
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
  }

  /**
   * Nulls the field so the activity's view is no longer held. A second call throws because target
   * is already null.
   */
  @Override
  public void unbind() {
    AndroidLauncher target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMain = null;
  }
}
