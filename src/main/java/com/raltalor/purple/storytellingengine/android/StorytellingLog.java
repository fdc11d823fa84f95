package com.raltalor.purple.storytellingengine.android;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log of the problems found in storytelling content (for example by the stage parser). Each
 * message goes to the app log with its tag.
 */
public class StorytellingLog {

    private static final Logger LOG = LoggerFactory.getLogger(StorytellingLog.class);

    public void log(final LogMessage message) {
        switch (message.getLevel()) {
            case ERROR:
                LOG.error("[{}] {}", message.getTag(), message.getMessage());
                break;
            case WARN:
                LOG.warn("[{}] {}", message.getTag(), message.getMessage());
                break;
            case INFO:
                LOG.info("[{}] {}", message.getTag(), message.getMessage());
                break;
            default:
                LOG.debug("[{}] {}", message.getTag(), message.getMessage());
                break;
        }
    }

    /**
     * One message: a tag naming the part that reports it, the text and a level.
     */
    public static final class LogMessage {

        public enum LogLevel {
            DEBUG,
            INFO,
            WARN,
            ERROR
        }

        private final String tag;

        private final String message;

        private final LogLevel level;

        private LogMessage(final Builder builder) {
            this.tag = builder.tag;
            this.message = builder.message;
            this.level = builder.level;
        }

        public static Builder builder(final String tag) {
            return new Builder(tag);
        }

        public String getTag() {
            return tag;
        }

        public String getMessage() {
            return message;
        }

        public LogLevel getLevel() {
            return level;
        }

        /**
         * Message and level may be set in either order; the level is DEBUG when not set.
         */
        public static final class Builder {

            private final String tag;

            private String message;

            private LogLevel level = LogLevel.DEBUG;

            private Builder(final String tag) {
                this.tag = tag;
            }

            /**
             * The text, formatted with {@link String#format(String, Object...)}.
             */
            public Builder message(final String format, final Object... args) {
                this.message = String.format(format, args);
                return this;
            }

            public Builder level(final LogLevel level) {
                this.level = level;
                return this;
            }

            public LogMessage build() {
                return new LogMessage(this);
            }
        }
    }
}
