/*
 * Collects a progress drawable, text and two cancel flags, and build() parcels the builder into
 * the arguments of a new StatusDialogFragment. In onCreateDialog the fragment reads it back under
 * the "builder" key and applies it to an untitled dialog that uses layout_dialog_status. Because
 * the settings travel as a Parcelable in the arguments, they survive when the fragment is
 * recreated.
 */
package com.prilenex.android.framework.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilenex.android.framework.R;

public class StatusDialogBuilder implements Parcelable {
	public static class StatusDialogFragment extends DialogFragment {

		public static StatusDialogFragment newInstance(
				StatusDialogBuilder builder) {
			StatusDialogFragment fragment = new StatusDialogFragment();
			Bundle args = new Bundle();
			args.putParcelable("builder", builder);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = new Dialog(getActivity());
			StatusDialogBuilder builder = null;
			if (getArguments() != null) {
				// Missing arguments or a missing entry fall back to a default builder with no
				// drawable, no text and no cancelling.
				builder = getArguments().getParcelable("builder");
			}
			if (builder == null) {
				builder = new StatusDialogBuilder();
			}
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(builder.mIsCanceledOnTouchOutside);
			// The flag is set on the fragment because DialogFragment controls the cancelable state
			// of its dialog.
			setCancelable(builder.mIsCancelable);
			dialog.setContentView(R.layout.layout_dialog_status);
			ProgressBar progressBar = (ProgressBar) dialog
					.findViewById(R.id.stateProgressBar);
			TextView textView = (TextView) dialog
					.findViewById(R.id.stateText);
			// The default of -1, like any non-positive id, keeps the layout's own drawable.
			if (builder.mProgressDrawable > 0) {
				progressBar
						.setIndeterminateDrawable(getContext().getResources()
								.getDrawable(builder.mProgressDrawable));
			}
			// Null or empty text leaves the layout's text as it is.
			if (!TextUtils.isEmpty(builder.mText)) {
				textView.setText(builder.mText);
			}
			return dialog;
		}
	}

	public StatusDialogBuilder() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them (an int, a string, then two
	 * bytes); changing only one side misreads the parcel.
	 */
	protected StatusDialogBuilder(Parcel in) {
		mProgressDrawable = in.readInt();
		mText = in.readString();
		mIsCanceledOnTouchOutside = in.readByte() != 0;
		mIsCancelable = in.readByte() != 0;
	}

	public StatusDialogFragment build() {
		return StatusDialogFragment.newInstance(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public StatusDialogBuilder progressDrawable(int progressDrawable) {
		this.mProgressDrawable = progressDrawable;
		return this;
	}

	public StatusDialogBuilder setCancelable(boolean mIsCancelable) {
		this.mIsCancelable = mIsCancelable;
		return this;
	}

	public StatusDialogBuilder setCanceledOnTouchOutside(
			boolean isCanceledOnTouchOutside) {
		this.mIsCanceledOnTouchOutside = isCanceledOnTouchOutside;
		return this;
	}

	public StatusDialogBuilder text(String text) {
		this.mText = text;
		return this;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mProgressDrawable);
		dest.writeString(mText);
		// Each boolean is written as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (mIsCanceledOnTouchOutside ? 1 : 0));
		dest.writeByte((byte) (mIsCancelable ? 1 : 0));
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Creator<StatusDialogBuilder> CREATOR = new Creator<StatusDialogBuilder>() {
		public StatusDialogBuilder parseParcel(Parcel in) {
			return new StatusDialogBuilder(in);
		}

		public StatusDialogBuilder[] createArray(int size) {
			return new StatusDialogBuilder[size];
		}

		@Override
		public StatusDialogBuilder createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public StatusDialogBuilder[] newArray(int size) {
			return createArray(size);
		}
	};
	private int mProgressDrawable = -1;
	private boolean mIsCanceledOnTouchOutside = false;
	private boolean mIsCancelable = false;
	private String mText;
}
