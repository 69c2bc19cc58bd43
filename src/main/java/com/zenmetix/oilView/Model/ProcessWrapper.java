package com.zenmetix.oilView.Model;

import java.util.List;

/**
 * Body of the process call: one Process per link.
 */
public class ProcessWrapper {

    private List<Process> process;

    public List<Process> getProcess() {
        return process;
    }
}
