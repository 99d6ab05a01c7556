/*
 * Carries one tracked event between components and across processes: a composite ID, an attribute
 * code and an optional map of string parameters. The constructors chain, so each longer one adds
 * fields to the result of the shorter one. writeToParcel writes the three IDs, the attribute, a
 * pair count and then each key/value pair. The private Parcel constructor reads them back in that
 * same order, so the two must always change together.
 */
package com.jalderio.android.ubt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * UBT Event structure
 */
public class UBT_Event implements Parcelable{

	// Default Event Type
	static final public int UBT_EVENT_DEFAULT = 0;	// Null Event
	// Duration Event Type
	static final public int UBT_EVENT_DURATION = 1;
	// PageView Event Type
	static final public int UBT_EVENT_PAGEVIEW = 2;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The map is created only when the
     * count is above 0, so an event written with an empty map comes back with _Para null.
     */
    private UBT_Event(Parcel in) {
		_ID = in.readString();
		_ID1 = in.readString();
		_ID2 = in.readString();
		_Attr = in.readInt();

		int parCount = in.readInt();
		for(int ii = 0; ii < parCount; ii++){
			if(null == _Para){
				_Para = new HashMap<String, String>();
			}

			String key = in.readString();
			String value = in.readString();
			_Para.put(key, value);
		}
    }

    /**
     * Parcelable requires this static CREATOR to rebuild events from a Parcel, including inside
     * broadcast intents.
     */
    public static final Parcelable.Creator<UBT_Event> CREATOR
		= new Parcelable.Creator<UBT_Event>() {
		public UBT_Event createFromParcel(Parcel in) {
		    return new UBT_Event(in);
		}

		public UBT_Event[] newArray(int size) {
		    return new UBT_Event[size];
		}
    };

    public int describeContents() {
		return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
		out.writeString(_ID);
		out.writeString(_ID1);
		out.writeString(_ID2);
		out.writeInt(_Attr);

		// The count goes ahead of the pairs so the reader knows how many to read. A null map is
		// written as 0 pairs.
		out.writeInt(null != _Para ? _Para.size() : 0);
		if(null != _Para) {
			for (String key : _Para.keySet()) {
				out.writeString(key);
				out.writeString(_Para.get(key));
			}
		}
    }

	/**
	 * _ID1 must be set before buildId, which reads the fields. _ID2 is still null here, so _ID
	 * equals id when it is non-empty, and null otherwise.
	 */
	public UBT_Event(String id){
        _ID1 = id;
        _Attr = UBT_EVENT_DEFAULT;	// Null Event
        _ID = buildId();
	}

	/**
	 * buildId runs again because _ID2 was still null when this(id1) ran. For example, ("Home",
	 * "Tab") gives "Home-Tab", and ("Home", "") gives "Home".
	 */
	public UBT_Event(String id1, String id2){
		this(id1);
        _ID2 = id2;
        //_Attr already induced
        _ID = buildId();
	}

	/**
	 * Replaces the default attribute and leaves the already built _ID unchanged.
	 */
	public UBT_Event(String id1, String id2, int attr){
		this(id1, id2);
		//_ID already induced
		_Attr = attr;
	}

	public UBT_Event(String id1, String id2, int attr, String key, String value){
		this(id1, id2, attr);
		// _Attr already induced
		addParam(key, value);
	}

	public UBT_Event(String id1, String id2, int attr, String key1, String value1, String key2, String value2){
		this(id1, id2, attr, key1, value1);
		//_ID, _Attr already induced
		//_Para already induced
		addParam(key2, value2);
	}

	/**
	 * Creates the map on first use. A repeated key replaces the earlier value.
	 */
	public void addParam(String key, String value){
		if(null == _Para){
			_Para = new HashMap<String, String>();
		}

		_Para.put(key, value);
	}

	// DATA
	public String _ID;		//event id
    public String _ID1;		//event id
    public String _ID2;		//event id
	public int _Attr;		//event attribute
	public Map<String, String> _Para;	//parameters(key/value pair)

    /**
     * Returns null whenever _ID1 is null or empty, even if _ID2 is set.
     */
    private String buildId() {
        String id = null;
        if(null != _ID1 && 0 < _ID1.length()) {
            if(null != _ID2 && 0 < _ID2.length()) {
                id = String.format("%s-%s", _ID1, _ID2);
            } else {
                id = _ID1;
            }
        }
        return id;
    }

    @Override
	public String toString() {
		// When there are no parameters, the params part prints as an empty string rather than
		// "null".
		return String.format("ID: %s, attr: %d, params: %s", _ID, _Attr, null != _Para ? _Para.toString() : "");
	}
};
