/*
 * Carries the target and timing for a scheduled post: community id, name, an icon given as either
 * a string or an int reference, a post-now flag, and a time with its timezone. It flattens itself
 * to and from an Android Parcel so it can be passed between components. Constructors without an
 * explicit time take a value from TimestampUtils.getNearestHour applied to the current moment,
 * plus the device's default timezone.
 */
package com.dalrador.androidnative.base.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Date;
import java.util.TimeZone;

public class ScheduleData implements Parcelable {
	public int id;
	public String communityName;
	public String communityIcon;
	public boolean postNow;
	public Date time;
	public TimeZone timezone;
	public int communityIconRef;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
	 * made on the other too, or every later field is misread. postNow travels as an int, where 1
	 * means true.
	 */
	private ScheduleData(Parcel in){
		this.id = in.readInt();
		this.communityName = in.readString();
		this.communityIcon = in.readString();
		this.communityIconRef = in.readInt();
		this.postNow = in.readInt() == 1;
		this.time = (Date) in.readValue(getClass().getClassLoader());
		this.timezone = (TimeZone) in.readValue(getClass().getClassLoader());
	}

	/**
	 * Leaves communityIconRef at 0, while the int-reference constructors leave communityIcon null.
	 */
	public ScheduleData(int id, String communityName, String communityIcon, boolean postNow) {
		this.id = id;
		this.communityName = communityName;
		this.communityIcon = communityIcon;
		this.postNow = postNow;
		this.time = TimestampUtils.getNearestHour(new Date());
		this.timezone = TimeZone.getDefault();
	}

	public ScheduleData(int id, String communityName, int communityIconRef, boolean postNow) {
		this.id = id;
		this.communityName = communityName;
		this.communityIconRef = communityIconRef;
		this.postNow = postNow;
		this.time = TimestampUtils.getNearestHour(new Date());
		this.timezone = TimeZone.getDefault();
	}

	public ScheduleData(int id, String communityName, int communityIconRef, boolean postNow, Date time, TimeZone timezone) {
		// Delegation still computes the default time and timezone, which the next two lines then
		// replace with the given values.
		this(id, communityName, communityIconRef, postNow);
		this.time = time;
		this.timezone = timezone;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(this.id);
		dest.writeString(this.communityName);
		dest.writeString(this.communityIcon);
		dest.writeInt(this.communityIconRef);
		dest.writeInt(this.postNow ? 1 : 0);
		// Date and TimeZone go through writeValue, which writes them as Serializable values and
		// also accepts null.
		dest.writeValue(this.time);
		dest.writeValue(this.timezone);
	}

	@Override
	public int describeContents(){ return 0; }

	public static final Creator<ScheduleData> CREATOR = new Creator<ScheduleData>(){

		@Override
		public ScheduleData createFromParcel(Parcel in){
			return new ScheduleData(in);
		}

		@Override
		public ScheduleData[] newArray(int size){
			return new ScheduleData[size];
		}
	};
}
