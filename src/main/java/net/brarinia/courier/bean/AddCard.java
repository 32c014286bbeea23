/*
 * Holder for a single BankCard with a getter and setter.
 */
package net.brarinia.courier.bean;

/**
 * 添加银行卡
 */
public class AddCard {

    private BankCard card;

    public BankCard getCard() {
        return card;
    }

    public void setCard(BankCard card) {
        this.card = card;
    }
}
