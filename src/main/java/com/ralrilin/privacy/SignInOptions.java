/*
 * Holds immutable sign-in settings copied from a SignInOptionsBuilder; DEFAULT_OPTIONS is created
 * from an untouched builder.
 */
package com.ralrilin.privacy;

public final class SignInOptions implements ApiDescriptor.Options.ApiOptionsMarker {
  public static final SignInOptions DEFAULT_OPTIONS;
  public final boolean forceCodeForRefreshToken;
  public final boolean idTokenRequested;
  public final boolean offlineAccess;
  public final boolean serverAuthRequested;
  public final String accountName;
  /**
   * Boxed Long so it can be null, which is what DEFAULT_OPTIONS holds.
   */
  public final Long endTime;
  public final String serverClientId;
  public final Long startTime;

  static {
    SignInOptionsBuilder signInOptionsBuilder = new SignInOptionsBuilder();
    // An untouched builder supplies false for each boolean and null for each String and Long, so
    // every default setting is off or unset.
    DEFAULT_OPTIONS = new SignInOptions(signInOptionsBuilder.idTokenRequested, signInOptionsBuilder.serverAuthRequested, signInOptionsBuilder.accountName, signInOptionsBuilder.forceCodeForRefreshToken, signInOptionsBuilder.serverClientId, signInOptionsBuilder.offlineAccess, signInOptionsBuilder.startTime, signInOptionsBuilder.endTime, (byte) 0);
  }

  /**
   * Parameter order differs from field order: serverClientId comes before offlineAccess in the
   * arguments, so callers must follow this list, not the field list.
   */
  private SignInOptions(boolean idTokenRequested, boolean serverAuthRequested, String accountName, boolean forceCodeForRefreshToken, String serverClientId, boolean offlineAccess, Long startTime, Long endTime) {
    this.idTokenRequested = idTokenRequested;
    this.serverAuthRequested = serverAuthRequested;
    this.accountName = accountName;
    this.forceCodeForRefreshToken = forceCodeForRefreshToken;
    this.offlineAccess = offlineAccess;
    this.serverClientId = serverClientId;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * The trailing byte is ignored; the call is forwarded unchanged to the eight-argument
   * constructor.
   */
  private SignInOptions(boolean idTokenRequested, boolean serverAuthRequested, String accountName, boolean forceCodeForRefreshToken, String serverClientId, boolean offlineAccess, Long startTime, Long endTime, byte b) {
    this(idTokenRequested, serverAuthRequested, accountName, forceCodeForRefreshToken, serverClientId, offlineAccess, startTime, endTime);
  }

  /**
   * Package-private fields read by the static initializer; Java defaults make them false or null
   * until assigned.
   */
  public static final class SignInOptionsBuilder {
    boolean idTokenRequested;
    boolean serverAuthRequested;
    String accountName;
    boolean forceCodeForRefreshToken;
    String serverClientId;
    boolean offlineAccess;
    Long startTime;
    Long endTime;
  }
}
