/*
 * Receives a weather lookup's outcome: the model and city name, or a failure message.
 */
package com.dalvevan.template.weather;

public interface CallbackWeather {

    void onCallbackSuccess(WeatherModel weatherModel,String message);
    void onCallbackFail(String message);

}
