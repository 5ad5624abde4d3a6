package com.pelvenor.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Base class of the library's data objects. The fields of an object travel through a parcel as
 * one JSON string, so a subclass only declares its fields and a CREATOR made by
 * {@link #buildCreator(Class)}.
 */
public abstract class AbstractData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		pDest.writeString(new Gson().toJson(this));
	}

	/**
	 * Build the creator reading back what {@link #writeToParcel(Parcel, int)} wrote.
	 * 
	 * @param pClass
	 *            the class of the data
	 * @return the creator of the class
	 */
	public static <T extends AbstractData> Parcelable.Creator<T> buildCreator(final Class<T> pClass) {
		return new Parcelable.Creator<T>() {

			@Override
			public T createFromParcel(Parcel pIn) {
				return new Gson().fromJson(pIn.readString(), pClass);
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int pSize) {
				return (T[]) Array.newInstance(pClass, pSize);
			}
		};
	}
}
