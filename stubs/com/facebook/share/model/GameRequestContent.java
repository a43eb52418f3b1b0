// Stand-in for the Facebook SDK's GameRequestContent (com.facebook.share.model): a game invitation's title and message.
package com.facebook.share.model;

/**
 * Holds only a title and a message, where the SDK's class also carries recipients, data and more.
 */
public final class GameRequestContent {

    private final String title;
    private final String message;

    private GameRequestContent(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
    }

    public String getMessage() {
        return message;
    }

    public static final class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
