package com.xyz.sdk.e.keeplive.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The weather the resident notification shows, read from the weather service's decoded answer:
 * {"wtid": weather code, "temperature", "weather": description, "location": place name}.
 */
public class WeatherData implements Parcelable {

    /** The answer as received, kept so it can be parsed again later. */
    public String rawJson;
    public String weatherCode;
    public String temperature;
    public String description;
    public String location;

    public WeatherData() {
    }

    /** fallbackCity is the place shown when the answer names none. */
    public WeatherData(JSONObject json, String fallbackCity) {
        rawJson = json.toString();
        weatherCode = json.optString("wtid");
        temperature = json.optString("temperature");
        description = json.optString("weather");
        location = json.optString("location");
        if (location.isEmpty()) {
            location = fallbackCity;
        }
    }

    protected WeatherData(Parcel in) {
        rawJson = in.readString();
        weatherCode = in.readString();
        temperature = in.readString();
        description = in.readString();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawJson);
        dest.writeString(weatherCode);
        dest.writeString(temperature);
        dest.writeString(description);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };
}
