package com.alridex.lgic.model;

public class Book {

    /**
     * All fields, pages included, are strings, so a value like "320" must be parsed before numeric
     * comparison. An unset field is null.
     */
    private String title, author, publisher, isbn, pages, format, genre;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPages() {
        return pages;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }
}
