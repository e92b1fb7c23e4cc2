/*
 * Holds what one call needs: method, URL, params, body format and the type the reply is parsed
 * into. Builder fills a single Request instance. Each of its constructors sets the target and
 * gsonType together, so the response handler knows whether to parse with a Type or a Class. A
 * Request built without calling get, post, put or delete has a null method.
 */
package com.tortemex.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 网络请求参数
 * @param <T> 返回数据类型
 */
public class Request<T> {

	public enum GSON_TYPE {
		TYPE, CLASS
	}

	private GSON_TYPE gsonType;//监听类型 类型1或类型2使用
	private REQUEST_TYPE requestType;//请求方式
	private Type type;//监听类型 类型1使用
	private Class<T> clazz;//监听类型 类型2使用

	private String url;//请求的Url
	private Object params = null;//请求的参数
	private boolean raw = false;//提交参数是否使用json方式，为 true 时参数经过gson转换成json串提交
	/**
	 * Starts at 1; addRepeatNum adds one each call, and clearRepeatNum sets it back to 1.
	 */
	private int repeatNum = 1;//重复请求的次数

    public GSON_TYPE getGsonType() {
        return gsonType;
    }

    public REQUEST_TYPE getRequestType() {
        return requestType;
    }

    public Type getType() {
        return type;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public String getUrl() {
        return url;
    }

    public Object getParams() {
        return params;
    }

    public boolean isRaw() {
        return raw;
    }

	public void addRepeatNum() {
		repeatNum++;
	}

	public void clearRepeatNum() {
		repeatNum = 1;
	}

	public int getRepeatNum() {
		return repeatNum;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	/**
	 * 构建Request
	 * 
	 * @param <T>
	 */
	public static class Builder<T> {

		/**
		 * build returns this same instance, so a reused Builder keeps changing a Request that was
		 * already built.
		 */
		private Request<T> request = new Request<>();

		/**
		 * 类型1: 利用Type传递类型，适用获取数据数组/集合的, 以及基本数据类型
		 */
		public Builder(TypeToken<T> type) {
			// The token keeps generic arguments; for example new TypeToken<List<Foo>>(){} yields
			// List<Foo>, which a Class cannot express.
			request.type = type.getType();
			request.gsonType = GSON_TYPE.TYPE;
		}

		/**
		 * 类型2: 利用Class传递类型，常用获取单个bean的  或 将返回数据以String返回
		 */
		public Builder(Class<T> clazz) {
			request.clazz = clazz;
			request.gsonType = GSON_TYPE.CLASS;
		}

		public Builder<T> get() {
			request.requestType = REQUEST_TYPE.GET;
			return this;
		}

		public Builder<T> post() {
			request.requestType = REQUEST_TYPE.POST;
			return this;
		}

		public Builder<T> put() {
			request.requestType = REQUEST_TYPE.PUT;
			return this;
		}

		public Builder<T> delete() {
			request.requestType = REQUEST_TYPE.DELETE;
			return this;
		}

		public Builder<T> url(String url) {
			request.url = url;
			return this;
		}

		/**
		 * Any object; it is passed to HttpUtil.getUrl and, for POST and PUT, sent as the body,
		 * either as is when it is RequestParams or converted otherwise.
		 */
		public Builder<T> params(Object params) {
			request.params = params;
			return this;
		}

		/**
		 * Only matters for POST and PUT when params are not RequestParams; then true sends them as
		 * a JSON body.
		 */
		public Builder<T> raw(boolean raw) {
			request.raw = raw;
			return this;
		}

		public Request<T> build() {
			return request;
		}
	}
}
