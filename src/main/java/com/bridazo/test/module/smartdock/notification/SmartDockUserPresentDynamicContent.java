/*
 * Describes a screen to open when user-present content is acted on, stored as a destination code
 * plus an optional package name. Both travel through a Parcel, so another component can rebuild
 * the object and call launch later. launch maps the code to an intent and starts it from the
 * application context.
 */
package com.bridazo.test.module.smartdock.notification;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.ralrilin.privacy.AppContextHolder;
import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;

public class SmartDockUserPresentDynamicContent
  implements IUserPresentDynamicContent
{
  public static final Parcelable.Creator<SmartDockUserPresentDynamicContent> CREATOR = new Parcelable.Creator()
  {
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
      return new SmartDockUserPresentDynamicContent(parcel, (byte)0);
    }
    
    @Override
    public final Object[] newArray(int size)
    {
      return new SmartDockUserPresentDynamicContent[size];
    }
  };
  private int destinationType;
  private String packageName;
  
  /**
   * For destinations that need no package; the package name becomes empty.
   */
  public SmartDockUserPresentDynamicContent(int destinationType)
  {
    this(destinationType, "");
  }
  
  public SmartDockUserPresentDynamicContent(int destinationType, String packageName)
  {
    this.destinationType = destinationType;
    this.packageName = packageName;
  }
  
  private SmartDockUserPresentDynamicContent(Parcel parcel)
  {
    // Same order as writeToParcel: the int code first, then the package string.
    this.destinationType = parcel.readInt();
    this.packageName = parcel.readString();
  }
  
  SmartDockUserPresentDynamicContent(Parcel parcel, byte marker)
  {
    this(parcel);
  }
  
  @Override
  public final void launch()
  {
    Intent intent;
    // Code 1 opens the main screen, 2 the launcher activity of packageName, and 3 the smart dock
    // settings. Any other code launches nothing.
    switch (this.destinationType)
    {
    case 1:
      intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
      break;
    case 2:
      // getLaunchIntentForPackage returns null when the package is absent or has no launcher
      // entry. That null reaches the check below, so nothing is started.
      intent = AppContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(this.packageName);
      break;
    case 3:
      intent = new Intent(AppContextHolder.getContext(), SmartDockSettingActivity.class);
      break;
    default:
      intent = null;
      break;
    }
    if (intent != null)
    {
      // NEW_TASK is required because the start comes from the application context rather than from
      // an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      AppContextHolder.getContext().startActivity(intent);
    }
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public final String getContentName()
  {
    // Fixed name for this content type, the same whatever destination is stored.
    return "SmartDockUserPresentDynamicContent";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.destinationType);
    parcel.writeString(this.packageName);
  }
}
