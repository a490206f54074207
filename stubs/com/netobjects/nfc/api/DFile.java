/*
 * Stand-in for the page-layout host's API: a file read or written on disk.
 */
package com.netobjects.nfc.api;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;

public class DFile
{
	/**
	 * Open mode that creates the file, or empties it, and writes.
	 */
	public static final int CREATE_WRITE = 4097;

	Reader reader;
	Writer writer;

	public String GetPathChar()
	{
		return File.separator;
	}

	/**
	 * Mode 0 reads the file; CREATE_WRITE creates it and writes.
	 */
	public void Open(String path, int mode)
	{
		try
		{
			if (mode == CREATE_WRITE)
				writer = new FileWriter(path);
			else
				reader = new FileReader(path);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the first n characters of s, or all of s when n is -1.
	 */
	public void WriteString(String s, int n)
	{
		try
		{
			writer.write((n == -1) ? s : s.substring(0, n));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads up to max characters; "" at the end of the file.
	 */
	public String ReadString(int max)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			int c;
			while (sb.length() < max && (c = reader.read()) != -1)
				sb.append((char) c);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return sb.toString();
	}

	public void Close()
	{
		try
		{
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		reader = null;
		writer = null;
	}
}
