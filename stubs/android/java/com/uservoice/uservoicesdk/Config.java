// Stands in for the UserVoice SDK's Config: the help site and which of its pages to show.
package com.uservoice.uservoicesdk;

public class Config {

    private final String site;
    private boolean showForum = true;
    private boolean showContactUs = true;
    private boolean showPostIdea = true;

    public Config(String site) {
        this.site = site;
    }

    public void setShowForum(boolean showForum) {
        this.showForum = showForum;
    }

    public void setShowContactUs(boolean showContactUs) {
        this.showContactUs = showContactUs;
    }

    public void setShowPostIdea(boolean showPostIdea) {
        this.showPostIdea = showPostIdea;
    }
}
