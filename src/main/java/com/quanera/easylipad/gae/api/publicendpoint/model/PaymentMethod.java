package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * One payment option with its enabled flag, fees, exchange value, display name, hint and type
 * code.
 */
public final class PaymentMethod extends com.google.api.client.json.GenericJson {

  /**
   * Boxed Boolean, so an absent key gives null, which is distinct from false. Callers that treat
   * null as false must do so explicitly.
   */
  @com.google.api.client.util.Key("payment_method_enabled")
  private Boolean paymentMethodEnabled;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getPaymentMethodEnabled() {
    return paymentMethodEnabled;
  }

  /**
   * @param paymentMethodEnabled paymentMethodEnabled or {@code null} for none
   */
  public PaymentMethod setPaymentMethodEnabled(Boolean paymentMethodEnabled) {
    this.paymentMethodEnabled = paymentMethodEnabled;
    return this;
  }

  /**
   * The absolute and relative fees are separate Integers. Neither is derived from the other here.
   */
  @com.google.api.client.util.Key("payment_method_fee_abs")
  private Integer paymentMethodFeeAbs;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentMethodFeeAbs() {
    return paymentMethodFeeAbs;
  }

  /**
   * @param paymentMethodFeeAbs paymentMethodFeeAbs or {@code null} for none
   */
  public PaymentMethod setPaymentMethodFeeAbs(Integer paymentMethodFeeAbs) {
    this.paymentMethodFeeAbs = paymentMethodFeeAbs;
    return this;
  }

  /**
   * Whole numbers only, so a fractional rate cannot be stored directly in this field.
   */
  @com.google.api.client.util.Key("payment_method_fee_rel")
  private Integer paymentMethodFeeRel;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentMethodFeeRel() {
    return paymentMethodFeeRel;
  }

  /**
   * @param paymentMethodFeeRel paymentMethodFeeRel or {@code null} for none
   */
  public PaymentMethod setPaymentMethodFeeRel(Integer paymentMethodFeeRel) {
    this.paymentMethodFeeRel = paymentMethodFeeRel;
    return this;
  }

  @com.google.api.client.util.Key("payment_method_fx_rel")
  private Integer paymentMethodFxRel;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentMethodFxRel() {
    return paymentMethodFxRel;
  }

  /**
   * @param paymentMethodFxRel paymentMethodFxRel or {@code null} for none
   */
  public PaymentMethod setPaymentMethodFxRel(Integer paymentMethodFxRel) {
    this.paymentMethodFxRel = paymentMethodFxRel;
    return this;
  }

  @com.google.api.client.util.Key("payment_method_hint")
  private String paymentMethodHint;

  /**
   * @return value or {@code null} for none
   */
  public String getPaymentMethodHint() {
    return paymentMethodHint;
  }

  /**
   * @param paymentMethodHint paymentMethodHint or {@code null} for none
   */
  public PaymentMethod setPaymentMethodHint(String paymentMethodHint) {
    this.paymentMethodHint = paymentMethodHint;
    return this;
  }

  @com.google.api.client.util.Key("payment_method_name")
  private String paymentMethodName;

  /**
   * @return value or {@code null} for none
   */
  public String getPaymentMethodName() {
    return paymentMethodName;
  }

  /**
   * @param paymentMethodName paymentMethodName or {@code null} for none
   */
  public PaymentMethod setPaymentMethodName(String paymentMethodName) {
    this.paymentMethodName = paymentMethodName;
    return this;
  }

  /**
   * Integer type code; this class gives the values no meaning. Absent means null.
   */
  @com.google.api.client.util.Key("payment_method_type")
  private Integer paymentMethodType;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentMethodType() {
    return paymentMethodType;
  }

  /**
   * @param paymentMethodType paymentMethodType or {@code null} for none
   */
  public PaymentMethod setPaymentMethodType(Integer paymentMethodType) {
    this.paymentMethodType = paymentMethodType;
    return this;
  }

  /**
   * Narrows the return type for chaining.
   */
  @Override
  public PaymentMethod set(String fieldName, Object value) {
    return (PaymentMethod) super.set(fieldName, value);
  }

  @Override
  public PaymentMethod clone() {
    return (PaymentMethod) super.clone();
  }

}
