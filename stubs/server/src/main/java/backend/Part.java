package backend;

/**
 * Stand-in for the app's back end: one part of the server (the calls of one of the app's parts).
 * Each part registers its ROP methods and URL paths in {@link #install}; {@link Backend#PARTS}
 * lists them.
 */
public interface Part {

    void install(Routes routes);
}
