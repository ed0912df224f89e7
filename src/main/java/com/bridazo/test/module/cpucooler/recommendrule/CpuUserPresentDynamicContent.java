/*
 * A content item for the user-present placement that opens MainActivity when launched, asks it to
 * jump to the CPU function and tags the origin as SmartLock. It holds no state, so writeToParcel
 * writes nothing and CREATOR builds a fresh instance without reading the parcel. Both sides must
 * change together if fields are added.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContext;

public class CpuUserPresentDynamicContent implements IUserPresentDynamicContent {
	public static final Parcelable.Creator<CpuUserPresentDynamicContent> CREATOR = new Parcelable.Creator() {

				@Override
				public final Object createFromParcel(final Parcel parcel) {
					return new CpuUserPresentDynamicContent();
				}

				@Override
				public final Object[] newArray(final int size) {
					return new CpuUserPresentDynamicContent[size];
				}
			};

	@Override
	public final void launch() {
		final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
		// MainActivity is reused and brought forward from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
		intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
		AppContext.getContext().startActivity(intent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final String getContentName() {
		// A fixed literal, so renaming the class does not change the reported name.
		return "CpuUserPresentDynamicContent";
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
	}
}
