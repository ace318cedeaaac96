/*
 * Carries either a loaded value or the exception that stopped it, for the loader's caller to
 * check.
 */
package com.ralsavia.reader.loader;

public class LoadResult<T>
{
	private T result;
	private Exception error;

	public T getResult()
	{
		return result;
	}

	public Exception getError()
	{
		return error;
	}

	public void setResult(T result)
	{
		this.result = result;
	}

	public void setError(Exception error)
	{
		this.error = error;
	}
}
