package com.ralrilin.privacy;

/**
 * Callback type stored by RecommendRegistry; onRecommend receives the activity to work with.
 */
public interface RecommendCallback extends ValidKeyedContent {
    void onRecommend(BaseActivity2 activity);
}
