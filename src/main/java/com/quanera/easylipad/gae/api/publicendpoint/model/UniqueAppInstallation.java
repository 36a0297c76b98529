package com.quanera.easylipad.gae.api.publicendpoint.model;

public final class UniqueAppInstallation extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("client_android_sdk_version")
  private Integer clientAndroidSdkVersion;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("client_application_version")
  private Integer clientApplicationVersion;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("client_config_dual_pane")
  private Boolean clientConfigDualPane;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("client_installation_uuid")
  private String clientInstallationUuid;

  /**
   * @return value or {@code null} for none
   */
  public Integer getClientAndroidSdkVersion() {
    return clientAndroidSdkVersion;
  }

  /**
   * @param clientAndroidSdkVersion clientAndroidSdkVersion or {@code null} for none
   */
  public UniqueAppInstallation setClientAndroidSdkVersion(Integer clientAndroidSdkVersion) {
    this.clientAndroidSdkVersion = clientAndroidSdkVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getClientApplicationVersion() {
    return clientApplicationVersion;
  }

  /**
   * @param clientApplicationVersion clientApplicationVersion or {@code null} for none
   */
  public UniqueAppInstallation setClientApplicationVersion(Integer clientApplicationVersion) {
    this.clientApplicationVersion = clientApplicationVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getClientConfigDualPane() {
    return clientConfigDualPane;
  }

  /**
   * @param clientConfigDualPane clientConfigDualPane or {@code null} for none
   */
  public UniqueAppInstallation setClientConfigDualPane(Boolean clientConfigDualPane) {
    this.clientConfigDualPane = clientConfigDualPane;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getClientInstallationUuid() {
    return clientInstallationUuid;
  }

  /**
   * @param clientInstallationUuid clientInstallationUuid or {@code null} for none
   */
  public UniqueAppInstallation setClientInstallationUuid(String clientInstallationUuid) {
    this.clientInstallationUuid = clientInstallationUuid;
    return this;
  }

  /**
   * Overridden only to narrow the return type, so a generic set can be chained with the typed
   * setters.
   */
  @Override
  public UniqueAppInstallation set(String fieldName, Object value) {
    return (UniqueAppInstallation) super.set(fieldName, value);
  }

  /**
   * Narrows the return type; the copy itself comes from GenericJson.clone.
   */
  @Override
  public UniqueAppInstallation clone() {
    return (UniqueAppInstallation) super.clone();
  }
}
