/*
 * Plain serializable holder for the figures the host gives the user centre and the withdrawal
 * screen: coin and balance amounts, a space name, user info, instruction text, an account string
 * and the withdrawal options. The nested Amount and UserInfo and the WithdrawItem elements are
 * Serializable too. The whole object can therefore be written with Java serialization, provided
 * the List given to setItems is itself serializable.
 */
package com.ml.mladsdk;

import com.ml.mladsdk.model.WithdrawItem;

import java.io.Serializable;
import java.util.List;

/**
 * The host's account figures for the user centre and the withdrawal screen.
 */
public class AccountInfo implements Serializable {

    /**
     * Amounts are kept as text, e.g. "1200" coins, so they are shown as given; nothing here parses
     * them.
     */
    private Amount coin;
    private Amount balance;
    /**
     * Name of the space used with the user centre, "user_center" in the example host.
     */
    private String spaceName;
    private UserInfo userInfo;
    private String instructions;
    private String account;
    private List<WithdrawItem> items;

    public Amount getCoin() {
        return coin;
    }

    public void setCoin(Amount coin) {
        this.coin = coin;
    }

    public Amount getBalance() {
        return balance;
    }

    public void setBalance(Amount balance) {
        this.balance = balance;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<WithdrawItem> getItems() {
        return items;
    }

    /**
     * Stores the given list without copying it, so later changes to that list show through.
     */
    public void setItems(List<WithdrawItem> items) {
        this.items = items;
    }

    /**
     * A named figure, such as coins or balance, as text.
     */
    public static class Amount implements Serializable {
        private String name;
        private String amount;

        public Amount(String name, String amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * Name and balance for the user header, both kept as text.
     */
    public static class UserInfo implements Serializable {
        private String name;
        private String balance;

        public UserInfo(String name, String balance) {
            this.name = name;
            this.balance = balance;
        }

        public String getName() {
            return name;
        }

        public String getBalance() {
            return balance;
        }
    }
}
