/*
 * Declares the sign-in API descriptors: a public API with SignInOptions and an internal one with a
 * Bundle-holding options type, each with its own client key and builder, plus the profile and
 * email scopes.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

public final class SignIn {

  public static final class SignInOptionsBundle implements ApiDescriptor.Options.ApiOptionsProvider {
    Bundle extras;
  }

  public static final ApiDescriptor.ApiClientKey<SignInClientImpl> CLIENT_KEY;
  public static final ApiDescriptor.ApiClientBuilder<SignInClientImpl, SignInOptions> CLIENT_BUILDER;
  public static final ApiDescriptor.ApiClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY;
  private static final ApiDescriptor.ApiClientBuilder<SignInClientImpl, SignInOptionsBundle> INTERNAL_CLIENT_BUILDER;
  public static final Scope PROFILE_SCOPE = new Scope("profile");
  public static final Scope EMAIL_SCOPE = new Scope("email");
  public static final ApiDescriptor<SignInOptions> API;
  public static final ApiDescriptor<SignInOptionsBundle> INTERNAL_API;

  static {
    // Keys and builders are assigned before the two descriptors that take them; reordering these
    // lines would pass null into the descriptors.
    CLIENT_KEY = new ApiDescriptor.ApiClientKey();
    INTERNAL_CLIENT_KEY = new ApiDescriptor.ApiClientKey();
    CLIENT_BUILDER = new SignInClientBuilder();
    INTERNAL_CLIENT_BUILDER = new InternalSignInClientBuilder();
    API = new ApiDescriptor("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
    INTERNAL_API = new ApiDescriptor("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
  }
}
