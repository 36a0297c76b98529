package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * JSON model with the single field use_case_action, which stays null when unset. Unknown keys are
 * held by GenericJson.
 */
public final class UseCaseAction extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("use_case_action")
  private String useCaseAction;

  /**
   * @return value or {@code null} for none
   */
  public String getUseCaseAction() {
    return useCaseAction;
  }

  /**
   * @param useCaseAction useCaseAction or {@code null} for none
   */
  public UseCaseAction setUseCaseAction(String useCaseAction) {
    this.useCaseAction = useCaseAction;
    return this;
  }

  @Override
  public UseCaseAction set(String fieldName, Object value) {
    return (UseCaseAction) super.set(fieldName, value);
  }

  @Override
  public UseCaseAction clone() {
    return (UseCaseAction) super.clone();
  }
}
