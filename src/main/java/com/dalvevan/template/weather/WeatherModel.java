/*
 * Holds parsed weather values and turns them into a display category and small JSON strings.
 * getWeatherType picks the category from the condition code, the current time against sunrise and
 * sunset, the temperature and the wind. createWeatherJson packs the city, the temperature and that
 * category. The error variants use a temperature of -100: the error JSON pairs it with an empty
 * type, and the error model pairs it with code 800.
 */
package com.dalvevan.template.weather;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherModel {

    public static final String KEY_TYPE = "weather";
    public static final String KEY_TEMPERATURE = "temp";
    public static final String KEY_CITY = "city";
    public static final String THUNDERSTORM = "THUNDERSTORM";
    public static final String DRIZZLE = "DRIZZLE";
    public static final String NIGHT_DRIZZLE = "NIGHT DRIZZLE";
    public static final String RAIN = "RAIN";
    public static final String SNOW = "SNOW";
    public static final String FOG = "FOG";
    public static final String SUN = "SUN";
    public static final String CLEAR = "CLEAR";
    public static final String CLOUDY = "CLOUDY";
    public static final String NIGHT_CLOUDY = "NIGHT CLOUDY";
    public static final String WIND = "WIND";
    public static final String HOT = "HOT";

    private int weatherId;
    private int temperature;
    /**
     * Whole-number speed; 7 or more makes getWeatherType report WIND for every code except 800.
     */
    private int wind;
    /**
     * Sunrise and sunset are compared with the current time in seconds since the epoch, so they
     * must hold seconds, not milliseconds.
     */
    private long sunrise;
    private long sunset;

    public WeatherModel() {
    }

    /**
     * Sunrise and sunset arrive as int here and are widened to long.
     */
    public WeatherModel(int weatherId, int temperature, int wind, int sunrise, int sunset) {
        this.weatherId = weatherId;
        this.temperature = temperature;
        this.wind = wind;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public long getSunrise() {
        return sunrise;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    /**
     * The hundreds digit selects the group: 501 / 100 = 5 gives RAIN. Code 800 is checked before
     * wind, so it never yields WIND. Any other code with wind of 7 or more yields WIND. A group
     * with no case, such as 1 or 4, leaves the empty string.
     */
    public String getWeatherType() {
        String type = "";
        int type_id = this.weatherId / 100;
        // Milliseconds divided by 1000 to match the seconds stored in sunrise and sunset.
        long currentTime = new Date().getTime() / 1000;

        if (this.weatherId == 800) {
            // Day runs from sunrise inclusive to sunset exclusive; exactly at sunset counts as
            // night.
            if (currentTime >= this.sunrise && currentTime < this.sunset) {
                // Strictly above 30: a temperature of exactly 30 still gives SUN.
                if (this.temperature > 30) {
                    type = HOT;
                } else {
                    type = SUN;
                }
            } else {
                type = CLEAR;
            }
        } else if (this.wind >= 7) {
            type = WIND;
        } else {
            switch (type_id) {
                case 2: {
                    type = THUNDERSTORM;
                    break;
                }
                case 3: {
                    if (currentTime >= this.sunrise && currentTime < this.sunset) {
                        type = DRIZZLE;
                    } else {
                        type = NIGHT_DRIZZLE;
                    }
                    break;
                }
                case 5: {
                    type = RAIN;
                    break;
                }
                case 6: {
                    type = SNOW;
                    break;
                }
                case 7: {
                    type = FOG;
                    break;
                }
                // Only codes 801 to 899 reach this case, since 800 was handled above.
                case 8: {
                    if (currentTime >= this.sunrise && currentTime < this.sunset) {
                        type = CLOUDY;
                    } else {
                        type = NIGHT_CLOUDY;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        return type;
    }

    /**
     * Builds an object with the keys city, temp and weather, for example temp 21 and weather RAIN.
     * If a put throws, the empty string is returned instead.
     */
    public String createWeatherJson(String cityName) {
        String retVal = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_CITY, cityName);
            jo.put(KEY_TEMPERATURE, this.temperature);
            jo.put(KEY_TYPE, this.getWeatherType());
            retVal = jo.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Uses the same keys as createWeatherJson; the -100 temperature and empty type mark the result
     * as an error.
     */
    public static final String createErrorWeatherJson(String cityName) {
        String retVal = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_CITY, cityName);
            jo.put(KEY_TEMPERATURE, -100);
            jo.put(KEY_TYPE, "");
            retVal = jo.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static final WeatherModel createErrorWeatherModel() {
        // With sunrise and sunset both 0, the current time is never before sunset, so
        // getWeatherType returns CLEAR for this model.
        WeatherModel errorWeatherModel = new WeatherModel(800, -100, 0, 0, 0);
        return errorWeatherModel;
    }

    @Override
    public String toString() {
        return "WeatherModel{weatherId=" + weatherId +
                ", temperature=" + temperature +
                ", wind=" + wind +
                ", sunrise=" + sunrise +
                ", sunset=" + sunset + "}";
    }
}
