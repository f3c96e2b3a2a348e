/*
 * Parses a bookshelf XML asset with android.sax into a list of Book objects. init builds the
 * element path bookshelf, book, then name, logo and path, and attaches listeners to it. parse then
 * streams the asset through the root's content handler. Each book start creates a fresh theBook
 * and reads its num attribute. The child text endings fill that shared field, and the book end
 * appends it to booksList, so the list is full once the constructor returns.
 */
package com.nd.android.abook.threepigs.loader;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.Book;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookshelfLoader {
	// Element of bookshelf structure, including bookshelf -> {book, book, ...}
	private RootElement bookshelf;
			private Element book;		// 1..*
				private Element name;
				private Element logo;
				private Element path;
	
	private List<Book> booksList;
	private Book theBook;
	
	public BookshelfLoader(String path) throws FileNotFoundException, 
								IOException, SAXException {
		// Handlers must be attached before parsing starts, and initNew must create the elements
		// before initHandler uses them.
		init();
		parse(path);
	}
	/**
	 * A second call appends to the same list, because booksList is created only in init.
	 */
	public void parse(String filePath) throws FileNotFoundException, 
									IOException, SAXException {
		InputStream is = Global.gContext.getAssets().open(filePath);
		try {
			// Parse and I/O errors reach the caller, and the finally block closes the asset stream
			// in either case.
			Xml.parse(is, Xml.Encoding.UTF_8, bookshelf.getContentHandler());
		} finally {
			is.close();
		}
	}
	
	// initiating elements and handlers
	private void init() {
		initNew();
		initHandler();
		
		booksList = new ArrayList<Book>();
	}

	private void initHandler() {
		book.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				BookshelfLoader.this.startBook(attributes);				
			}
		});
		book.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Each entry is a distinct object, because startBook replaces theBook with a new
				// Book before the children are read.
				BookshelfLoader.this.getBooksList().add(theBook);				
			}
		});
		
				name.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						theBook.name = body;					
					}
				});

				logo.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						theBook.logo = body;
					}
				});
				
				path.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						theBook.path = body;
					}
				});
	}
	
	protected void startBook(Attributes attributes) {
		this.theBook = new Book();
		try {
			// A missing or non-numeric num makes parseInt throw; the error is logged, num keeps
			// its default, and the book is still added to the list.
			int num = Integer.parseInt(attributes.getValue("num"));
			theBook.num = num;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("com.nd.android.abook.threepigs", "Error attribute book num!");
		}
	}
	private void initNew() {
		// Listeners fire only for elements along this exact path, so name, logo or path elements
		// anywhere else in the file are ignored.
		bookshelf = new RootElement("bookshelf");
		book = bookshelf.getChild("book");
			name = book.getChild("name");
			logo = book.getChild("logo");
			path = book.getChild("path");
	}	

	public List<Book> getBooksList() {
		return booksList;
	}
	
}
