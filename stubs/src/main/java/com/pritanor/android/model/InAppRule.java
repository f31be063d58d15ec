// Stand-in for the com.pritanor.android core SDK (not served by any registry): an in-app message
// rule as the SDK stores it. Java, so Kotlin callers may use getX() or the property form.
package com.pritanor.android.model;

public final class InAppRule {
  /** What the message shows: its HTML and the custom payload the campaign carries. */
  public static final class Content {
    private final String html;
    private final String customPayload;

    public Content(String html, String customPayload) {
      this.html = html;
      this.customPayload = customPayload;
    }

    public String getHtml() {
      return html;
    }

    public String getCustomPayload() {
      return customPayload;
    }
  }

  private final String id;
  private final Content content;
  private final boolean testCampaign;
  private final String payload;

  /** @param payload the rule's JSON as the server sent it. */
  public InAppRule(String id, Content content, boolean testCampaign, String payload) {
    this.id = id;
    this.content = content;
    this.testCampaign = testCampaign;
    this.payload = payload;
  }

  public String getId() {
    return id;
  }

  public Content getContent() {
    return content;
  }

  public boolean isTestCampaign() {
    return testCampaign;
  }

  public String getPayload() {
    return payload;
  }
}
