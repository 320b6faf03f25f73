package peltefen.magicphotolab.config;

/**
 * The app's configuration. EventScreen only constructs it; it holds nothing yet.
 */
public class AppConfig {
}
