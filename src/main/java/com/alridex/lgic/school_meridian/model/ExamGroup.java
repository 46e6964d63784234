package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A terminal MPRC: code is the type, title the MPRC name, session the GPA, term the average grade,
 * files the remarks and results the subject rows.
 */
public class ExamGroup implements Serializable {

    private String code;
    private String title;
    private String session;
    private String term;
    private List<DocumentLink> files;
    private List<ExamResult> results;

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public List<DocumentLink> getFiles() {
        return files;
    }

    public void setFiles(List<DocumentLink> files) {
        this.files = files;
    }

    public List<ExamResult> getResults() {
        return results;
    }

    public void setResults(List<ExamResult> results) {
        this.results = results;
    }
}
