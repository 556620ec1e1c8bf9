/*
 * Pins WeatherModel.getWeatherType for fixed ids: heat splits clear days into hot and sun, the
 * current time against sunrise and sunset picks the day or night type, wind of seven beats rain
 * but not clear sky, and an id with no group gives an empty string. The helpers build each model
 * around the current time, so the tests pass at any hour.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;

import com.dalvevan.template.weather.WeatherModel;

import org.junit.Test;

/**
 * WeatherModel.getWeatherType: the weather group of the id, day or night by sunrise and sunset,
 * heat and wind.
 */
public class WeatherModelTest {
    /**
     * Epoch seconds cut to int, the unit the sunrise and sunset arguments take.
     */
    private static final int NOW = (int) (System.currentTimeMillis() / 1000);

    /**
     * Sunrise an hour back and sunset an hour ahead put now inside the day.
     */
    private static String day(int id, int temperature, int wind) {
        return new WeatherModel(id, temperature, wind, NOW - 3600, NOW + 3600).getWeatherType();
    }

    /**
     * Sunrise still an hour ahead puts now before it, so it counts as night. Temperature 20 and
     * wind 0 keep heat and wind from choosing the type.
     */
    private static String night(int id) {
        return new WeatherModel(id, 20, 0, NOW + 3600, NOW + 7200).getWeatherType();
    }

    @Test
    public void clearSkyIsHotOrSunByDayAndClearByNight() {
        // The heat edge: 31 gives HOT, while 30 is still SUN.
        assertEquals(WeatherModel.HOT, day(800, 31, 0));
        assertEquals(WeatherModel.SUN, day(800, 30, 0));
        assertEquals(WeatherModel.CLEAR, night(800));
        // the day starts at sunrise and ends before sunset
        assertEquals(WeatherModel.SUN, new WeatherModel(800, 20, 0, NOW, NOW + 60).getWeatherType());
        // Sunset equal to now already counts as night, and sunrise equal to now counts as day.
        assertEquals(WeatherModel.CLEAR, new WeatherModel(800, 20, 0, NOW - 60, NOW).getWeatherType());
        // an error model is clear
        assertEquals(WeatherModel.CLEAR, WeatherModel.createErrorWeatherModel().getWeatherType());
    }

    @Test
    public void windOfSevenOrMoreOutweighsEveryGroupButClearSky() {
        // Wind 7 replaces rain, wind 6 does not, and wind 12 leaves clear sky as SUN.
        assertEquals(WeatherModel.WIND, day(500, 10, 7));
        assertEquals(WeatherModel.RAIN, day(500, 10, 6));
        assertEquals(WeatherModel.SUN, day(800, 20, 12));
    }

    @Test
    public void eachWeatherGroupHasItsType() {
        assertEquals(WeatherModel.THUNDERSTORM, day(211, 20, 0));
        assertEquals(WeatherModel.DRIZZLE, day(301, 20, 0));
        assertEquals(WeatherModel.NIGHT_DRIZZLE, night(301));
        assertEquals(WeatherModel.RAIN, day(502, 20, 0));
        assertEquals(WeatherModel.SNOW, day(601, 20, 0));
        assertEquals(WeatherModel.FOG, day(741, 20, 0));
        assertEquals(WeatherModel.CLOUDY, day(803, 20, 0));
        assertEquals(WeatherModel.NIGHT_CLOUDY, night(803));
        // Id 900 falls in no group.
        assertEquals("", day(900, 20, 0));
    }
}
