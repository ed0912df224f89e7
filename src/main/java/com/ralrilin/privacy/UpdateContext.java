/*
 * Base context that ties update and scan work to an SdkContext engine; subclasses supply the
 * channel, version, product and vendor strings. It reports engine readiness, network availability
 * and network class, and runUpdateCheck queues a scheduled update only when every precondition
 * holds.
 */
package com.ralrilin.privacy;

/**
 * 组件之间更新请求的上下文定义.
 */
public abstract class UpdateContext implements ScanSource, UpdateListener {

	/**
	 * 内部SDK更新上下文.
	 */
	final SdkContext engine;
    
	static boolean enabled = false;
	
    
	/**
	 * 构造方法.
	 * @param engine sdk的引擎访问上下文实例
	 * @see SdkContext
	 */
    public UpdateContext(SdkContext engine) {
        this.engine = engine;
    }
    
    /**
     * 检测SDK引擎是否已初始化
     * @return 是否已初始化
     */
    public final boolean isReady() {
        // Ready means the engine's level is exactly 1.
        return engine.getLevel() == 1;
    }

    /**
     * 判断当前更新网络是否有效
     * @return 如果时有效的返回true
     */
    public final boolean isValid() {
        return NetworkUtils.isNetworkAvailable(engine.getContext());
    }

    /**
     * 查询当前网络类别
     * @return 网络类别
     */
    public final int getVersionCode() {
        // The value is the network class that NetworkUtils reports for the engine's context.
        return NetworkUtils.getNetworkClass(engine.getContext());
    }
    
	/**
	 * 发起一个更新请求.
	 */
	protected final synchronized void runUpdateCheck() {
		// Returns without doing anything when there is no engine.
		if (engine == null) {
			return;
		}
        UpdateScheduler scheduler = UpdateScheduler.forContext(engine);
        // The task is queued only if a scheduler exists for the engine, that scheduler has a
        // context, auto-update is on, the network is up, and the shared allowed flag is set;
        // otherwise nothing happens. The method is synchronized, so concurrent calls evaluate
        // these conditions one at a time.
        if (scheduler != null && scheduler.engine.getContext() != null
                && scheduler.engine.getConfig().getUpdatePolicy().isAutoUpdate()
                && NetworkUtils.isNetworkAvailable(scheduler.engine.getContext())
                && UpdateScheduler.allowed.get()) {
            scheduler.executor.execute(new UpdateScheduleTask(scheduler, (byte) 0));
        }
	}
    
	/**
	 * 取渠道名称.
	 * @return 渠道名称
	 */
    public abstract String getChannel();
    
	/**
	 * 取版本号字符串形式，便于展现。.
	 * @return 版本信息
	 */
    public abstract String getVersionName();
    
	/**
	 * 取产品名称.
	 * @return 产品名称
	 */
	public abstract String getProductName();
    
	/**
	 * 取版本的供应厂商名称.
	 * @return 厂商名称
	 */
    public abstract String getVendor();
}
