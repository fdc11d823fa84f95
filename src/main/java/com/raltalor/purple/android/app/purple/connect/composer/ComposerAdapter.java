/*
 * Shows the discovered services as rows in a RecyclerView and reports taps on them as an Rx
 * stream. Callers add and remove ServiceInfoWrapper entries, and each change notifies the adapter
 * of just the affected position. Each bound row's click listener pushes its wrapper into one
 * shared PublishSubject, which subscribers reach through clicks().
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedList;

public final class ComposerAdapter
    extends RecyclerView.Adapter<ComposerAdapter.ServiceInfoViewHolder> {

  /**
   * A PublishSubject replays nothing, so a subscriber only sees taps made after it subscribes.
   */
  private final PublishSubject<ServiceInfoWrapper> clickSubject;

  /**
   * Rows appear in insertion order, and the index in this list is the adapter position.
   */
  private final LinkedList<ServiceInfoWrapper> composerList = new LinkedList<>();

  private final LayoutInflater layoutInflater;

  public ComposerAdapter(Context context) {
    super();
    layoutInflater = LayoutInflater.from(context);
    clickSubject = PublishSubject.create();
  }

  @Override
  public ServiceInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = layoutInflater.inflate(R.layout.list_item_composer_connect, parent, false);
    return new ServiceInfoViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ServiceInfoViewHolder holder, final int position) {
    final ServiceInfoWrapper serviceInfoWrapper = composerList.get(position);
    holder.display(serviceInfoWrapper);
    // The listener captures the wrapper bound at this moment rather than reading the position at
    // click time, so a tap reports the item the row was showing.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        clickSubject.onNext(serviceInfoWrapper);
      }
    });
  }

  @Override
  public int getItemCount() {
    return composerList.size();
  }

  @Override
  public void onViewRecycled(ServiceInfoViewHolder holder) {
    super.onViewRecycled(holder);
    // Clearing the listener on recycle drops the captured wrapper until the holder is bound again.
    holder.itemView.setOnClickListener(null);
  }

  public final void removeWrapper(ServiceInfoWrapper infoWrapper) {
    // indexOf compares with equals(), so an equal but distinct wrapper also matches; when nothing
    // matches (-1) the list is left alone and no notification is sent.
    int index = composerList.indexOf(infoWrapper);
    if (index != -1) {
      composerList.remove(index);
      notifyItemRemoved(index);
    }
  }

  public final void addWrapper(ServiceInfoWrapper infoWrapper) {
    if (composerList.add(infoWrapper)) {
      // For a wrapper not already in the list, indexOf returns the new last index, e.g. 2 after
      // adding to a list of two.
      notifyItemInserted(composerList.indexOf(infoWrapper));
    }
  }

  public final Observable<ServiceInfoWrapper> clicks() {
    // hide() hands out only the Observable side, so callers cannot push events into the subject.
    return clickSubject.hide();
  }

  public static final class ServiceInfoViewHolder extends RecyclerView.ViewHolder {

    private final TextView label;

    public ServiceInfoViewHolder(View view) {
      super(view);
      label = (TextView) ViewUtils.findView(view, android.R.id.text1);
    }

    /**
     * The label is the service name, followed by the "project" property in parentheses when that
     * property is present, e.g. name "Studio" with project "Demo" shows "Studio (Demo)".
     */
    public final void display(ServiceInfoWrapper item) {
      StringBuilder stringBuilder = new StringBuilder(item.getServiceInfo().getName());
      String project = item.getServiceInfo().getPropertyString("project");
      if (project != null) {
        stringBuilder.append(" (").append(project).append(')');
      }
      label.setText(stringBuilder.toString());
    }
  }
}
