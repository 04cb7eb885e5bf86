package com.pelraria.business.common.config;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's coin balance: a coin count and its cash value in yuan (10000 coins make 1 yuan),
 * kept in {@link SpStorage}. Balance listeners added with {@link #addListener} are told on every
 * change. Reward claims add to it through {@link #addCoins}; {@link #fetchBalance} and
 * {@link #fetchStatus} first store the logged-in account's balance and VIP flag from the server
 * ("select_bonus").
 *
 * <p>Several names stand for the same value: getCoinCount = getCoin = getCoins = getCoinBalance =
 * getRewardPoint (coins), getCoinValue = getMoney = getRmbBalance = getUseMoney (yuan).
 */
public class AdConfigManager {

    static final String KEY_COINS = "key_coin_balance";
    static final String KEY_RMB = "key_rmb_balance";

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private final List<CoinBalanceListener> listeners = new ArrayList<>();

    /** The account's VIP flag from the last server answer. */
    private boolean vip;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public int getCoinCount() {
        return SpStorage.getInt(KEY_COINS, 0);
    }

    public int getCoin() {
        return getCoinCount();
    }

    public int getCoins() {
        return getCoinCount();
    }

    public int getCoinBalance() {
        return getCoinCount();
    }

    public int getRewardPoint() {
        return getCoinCount();
    }

    public double getCoinValue() {
        return Double.parseDouble(SpStorage.getString(KEY_RMB, "0"));
    }

    public double getMoney() {
        return getCoinValue();
    }

    public double getRmbBalance() {
        return getCoinValue();
    }

    public double getUseMoney() {
        return getCoinValue();
    }

    /**
     * Adds coins and recomputes the yuan value (coins / 10000, two decimals).
     */
    public void addCoins(int coins) {
        setCoins(getCoinCount() + coins);
    }

    /** Stores a coin balance from the server, with its yuan value (10000 coins a yuan). */
    public void setCoins(int coins) {
        updateBalance(Math.round(coins / 100.0) / 100.0, coins);
    }

    public void addCoin(int coins) {
        addCoins(coins);
    }

    /**
     * Stores a new balance and tells every listener.
     */
    public void updateBalance(double rmb, int coins) {
        SpStorage.putInt(KEY_COINS, coins);
        SpStorage.putString(KEY_RMB, String.valueOf(rmb));
        for (CoinBalanceListener listener : new ArrayList<>(listeners)) {
            listener.onBalanceLoaded(rmb, coins);
        }
    }

    /**
     * Keeps the listener for later changes and answers it at once with the stored balance.
     */
    public void addListener(CoinBalanceListener listener) {
        listeners.add(listener);
        listener.onBalanceLoaded(getCoinValue(), getCoinCount());
    }

    /** Stops telling the listener of balance changes; its screen is closed. */
    public void removeListener(CoinBalanceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server for the logged-in account's balance and stores it, then answers once with the
     * stored balance (as it was when logged out or offline).
     */
    public void fetchBalance(final CoinBalanceListener listener) {
        requestBonus(new Runnable() {
            @Override
            public void run() {
                listener.onBalanceLoaded(getCoinValue(), getCoinCount());
            }
        });
    }

    public void queryCoinBalance(CoinBalanceListener listener) {
        fetchBalance(listener);
    }

    /**
     * Answers whether the logged-in account has VIP status, as the server's balance answer says
     * (false when logged out; the last answer when offline).
     */
    public void fetchStatus(final BoolListener listener) {
        requestBonus(new Runnable() {
            @Override
            public void run() {
                listener.onResult(AppInfo.isLoggedIn() && vip);
            }
        });
    }

    /** Stores the server's balance and VIP flag of the logged-in account, then runs the answer. */
    private void requestBonus(final Runnable answer) {
        if (!AppInfo.isLoggedIn()) {
            answer.run();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.selectBonusUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("code")) && data != null) {
                        vip = data.optInt("is_vip") == 1;
                        updateBalance(data.optDouble("money", 0), data.optInt("coins"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answer.run();
            }

            @Override
            public void onFailure(String error) {
                answer.run();
            }
        });
    }

    /**
     * There is no remote ad configuration to load; the listener, if any, is told at once.
     */
    public void requestConfig(OnConfigListener listener) {
        if (listener != null) {
            listener.onConfigLoaded();
        }
    }

    /**
     * Receives a balance as (yuan, coins). Callers implement one of the three names; the manager
     * calls {@code onBalanceLoaded}, whose default forwards to {@code onBalance}, whose default
     * forwards to {@code onBalanceChanged}, so exactly the implemented one runs.
     */
    public interface CoinBalanceListener {

        default void onBalanceLoaded(double money, int coins) {
            onBalance(money, coins);
        }

        default void onBalance(double money, int coins) {
            onBalanceChanged(money, coins);
        }

        default void onBalanceChanged(double money, int coins) {
        }
    }

    public interface BoolListener {
        void onResult(boolean value);
    }

    public interface OnConfigListener {
        void onConfigLoaded();
    }
}
