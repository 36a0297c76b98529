package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * Itinerary totals for a booking, with a currency code held under a separate key.
 */
public final class PaymentCalculation extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key("payment_calculation_currency")
  private String paymentCalculationCurrency;

  /**
   * @return value or {@code null} for none
   */
  public String getPaymentCalculationCurrency() {
    return paymentCalculationCurrency;
  }

  /**
   * @param paymentCalculationCurrency paymentCalculationCurrency or {@code null} for none
   */
  public PaymentCalculation setPaymentCalculationCurrency(String paymentCalculationCurrency) {
    this.paymentCalculationCurrency = paymentCalculationCurrency;
    return this;
  }

  /**
   * The three totals are independent Integers, and this class never checks that they add up. For
   * example, fares 1000 plus fees 50 may sit beside any price total, not only 1050.
   */
  @com.google.api.client.util.Key("payment_calculation_itinerary_fares_total")
  private Integer paymentCalculationItineraryFaresTotal;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentCalculationItineraryFaresTotal() {
    return paymentCalculationItineraryFaresTotal;
  }

  /**
   * @param paymentCalculationItineraryFaresTotal paymentCalculationItineraryFaresTotal or {@code null} for none
   */
  public PaymentCalculation setPaymentCalculationItineraryFaresTotal(Integer paymentCalculationItineraryFaresTotal) {
    this.paymentCalculationItineraryFaresTotal = paymentCalculationItineraryFaresTotal;
    return this;
  }

  @com.google.api.client.util.Key("payment_calculation_itinerary_fees_total")
  private Integer paymentCalculationItineraryFeesTotal;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentCalculationItineraryFeesTotal() {
    return paymentCalculationItineraryFeesTotal;
  }

  /**
   * @param paymentCalculationItineraryFeesTotal paymentCalculationItineraryFeesTotal or {@code null} for none
   */
  public PaymentCalculation setPaymentCalculationItineraryFeesTotal(Integer paymentCalculationItineraryFeesTotal) {
    this.paymentCalculationItineraryFeesTotal = paymentCalculationItineraryFeesTotal;
    return this;
  }

  /**
   * Whole numbers only: fractional amounts cannot be held, and the maximum is 2147483647.
   */
  @com.google.api.client.util.Key("payment_calculation_itinerary_price_total")
  private Integer paymentCalculationItineraryPriceTotal;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentCalculationItineraryPriceTotal() {
    return paymentCalculationItineraryPriceTotal;
  }

  /**
   * @param paymentCalculationItineraryPriceTotal paymentCalculationItineraryPriceTotal or {@code null} for none
   */
  public PaymentCalculation setPaymentCalculationItineraryPriceTotal(Integer paymentCalculationItineraryPriceTotal) {
    this.paymentCalculationItineraryPriceTotal = paymentCalculationItineraryPriceTotal;
    return this;
  }

  /**
   * Narrows the return type for chaining.
   */
  @Override
  public PaymentCalculation set(String fieldName, Object value) {
    return (PaymentCalculation) super.set(fieldName, value);
  }

  @Override
  public PaymentCalculation clone() {
    return (PaymentCalculation) super.clone();
  }

}
