/*
 * Wraps an issue's id in a parcelable action that, when executed, opens that issue's preview
 * screen through the ActionContext it is given. Only the id is kept, so the action can cross a
 * Parcel without carrying the whole issue.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;

/**
 * Opens the preview of an issue.
 */
public class PreviewAction extends Action
{

    /**
     * Android looks up this field by name when it rebuilds a PreviewAction from a Parcel.
     */
    public static final Parcelable.Creator<PreviewAction> CREATOR = new Parcelable.Creator<PreviewAction>()
    {
        @Override
        public PreviewAction createFromParcel(Parcel in)
        {
            return new PreviewAction(in);
        }

        @Override
        public PreviewAction[] newArray(int size)
        {
            return new PreviewAction[size];
        }
    };

    private final String issueId;

    public PreviewAction(final Issue issue)
    {
        this(issue, null);
    }

    public PreviewAction(final Issue issue, final Action parentAction)
    {
        super(parentAction);
        // Only the id is copied and the Issue itself is not kept; a null issue throws here.
        this.issueId = issue.getId();
    }

    protected PreviewAction(final Parcel in)
    {
        // The parent must be read before the id, because writeToParcel writes them in that order;
        // swapping either side would misread the parcel.
        super(in);
        this.issueId = in.readString();
    }

    @Override
    public void execute(final ActionContext actionContext)
    {
        final Intent intent = KioskIssuePreviewActivity.createIntent(actionContext.getContext(), this.issueId);
        actionContext.startActivityWith(intent);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || this.getClass() != o.getClass())
        {
            return false;
        }

        final PreviewAction that = (PreviewAction)o;
        // Equality uses only the issue id and ignores the parent action, so two previews of one
        // issue with different parents are equal.
        return this.issueId != null ? this.issueId.equals(that.issueId) : that.issueId == null;
    }

    @Override
    public int hashCode()
    {
        return this.issueId != null ? this.issueId.hashCode() : 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.issueId);
    }

}
