package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * /app-weather-plugin/data/cityCardWeather.data: the weather of the place the form names
 * ("country" district, "city", "province", the first one the store has weather for). The weather
 * service signs nothing, so neither is this. Answers {"code":0,"data":BASE64(JSON)} with the JSON
 * {"wtid","temperature","weather","location"}, the encoding the app decodes with Coke.dr; an
 * unknown place gets {"code":1}.
 */
final class WeatherHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = new HashMap<>();
            Endpoint.parseForm(new String(Endpoint.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            String[] places = {form.get("country"), form.get("city"), form.get("province")};
            JSONObject reply = new JSONObject();
            for (String place : places) {
                Store.Weather weather = place == null ? null : BackendServer.STORE.weatherOf(place);
                if (weather != null) {
                    JSONObject data = new JSONObject()
                            .put("wtid", weather.code)
                            .put("temperature", weather.temperature)
                            .put("weather", weather.description)
                            .put("location", place);
                    reply.put("code", 0).put("data",
                            Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
                    break;
                }
            }
            if (!reply.has("code")) {
                reply.put("code", 1).put("message", "no weather for this place");
            }
            Endpoint.send(exchange, 200, reply);
        } catch (Exception e) {
            exchange.close();
        }
    }
}
