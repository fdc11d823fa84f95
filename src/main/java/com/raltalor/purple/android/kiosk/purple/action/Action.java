package com.raltalor.purple.android.kiosk.purple.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for parcelable actions that are executed against an {@link ActionContext}.
 */
public abstract class Action implements Parcelable
{

    /**
     * Null when the action has no parent. It is still written to and read from the parcel.
     */
    private final Action parentAction;

    protected Action()
    {
        this((Action)null);
    }

    /**
     * Creates a new Action with a given parent action.
     */
    protected Action(final Action parentAction)
    {
        this.parentAction = parentAction;
    }

    /**
     * The parent is read first, matching writeToParcel. Subclasses read their own fields after
     * calling this constructor.
     */
    protected Action(final Parcel in)
    {
        this.parentAction = in.readParcelable(Action.class.getClassLoader());
    }

    public abstract void execute(ActionContext actionContext);

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Subclasses must call this first and then write their fields in the order their parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeParcelable(this.parentAction, flags);
    }

}
