package com.pelraria.business.common.config;

import com.pelraria.business.common.storage.sp.SpStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coin balance: a coin count and its cash value in yuan (10000 coins make 1 yuan),
 * kept in {@link SpStorage}. Balance listeners added with {@link #addListener} are told on every
 * change. Nothing here is fetched from the server: the balance is what this client last stored
 * (reward claims add to it through {@link #addCoins}, the new-user bonus sets it through
 * {@link #updateBalance}).
 *
 * <p>Several names stand for the same value: getCoinCount = getCoin = getCoins = getCoinBalance =
 * getRewardPoint (coins), getCoinValue = getMoney = getRmbBalance = getUseMoney (yuan).
 */
public class AdConfigManager {

    static final String KEY_COINS = "key_coin_balance";
    static final String KEY_RMB = "key_rmb_balance";

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private final List<CoinBalanceListener> listeners = new ArrayList<>();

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

    /**
     * Answers once with the stored balance.
     */
    public void fetchBalance(CoinBalanceListener listener) {
        listener.onBalanceLoaded(getCoinValue(), getCoinCount());
    }

    public void queryCoinBalance(CoinBalanceListener listener) {
        fetchBalance(listener);
    }

    /**
     * Answers whether the user has VIP status; the client keeps no such state, so it is false.
     */
    public void fetchStatus(BoolListener listener) {
        listener.onResult(false);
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
