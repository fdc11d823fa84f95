/*
 * Gives fragments a shared injection hook and a cache for view lookups. performInjection(Context)
 * is final here: it fetches the PurpleActivityComponent from the context and passes it to the
 * abstract overload that each subclass implements. findViewByIdCached remembers findViewById
 * results, and onDestroyView clears that cache so views from a destroyed view hierarchy are not
 * returned again.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.view.View;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.StabbedBaseFragment;

import de.psdev.asyncotto.EventBus;

import java.util.HashMap;

public abstract class PurpleAppBaseFragment extends StabbedBaseFragment {
   public EventBus mEventBus;
   private HashMap<Integer, View> viewCache;
   public TrackingManager mTrackingManager;

   public final TrackingManager getTrackingManager() {
      return this.mTrackingManager;
   }

   @Override
   protected final void performInjection(Context context) {
      // The context must implement HasPurpleActivityComponent; otherwise this cast throws a
      // ClassCastException.
      PurpleActivityComponent component = ((HasPurpleActivityComponent)context).getPurpleActivityComponent();
      this.performInjection(component);
   }

   public View findViewByIdCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view;
      View cachedView = this.viewCache.get(id);
      // A null result from findViewById is stored, but it reads back as a miss, so the view is
      // searched again on the next call. Before the view exists the root is null and nothing is
      // cached.
      if(cachedView == null) {
         View rootView = this.getView();
         if(rootView == null) {
            view = null;
         } else {
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
         }
      } else {
         view = cachedView;
      }

      return view;
   }

   protected abstract void performInjection(PurpleActivityComponent component);

   public void onRemoveViewReferences() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.onRemoveViewReferences();
   }
}
