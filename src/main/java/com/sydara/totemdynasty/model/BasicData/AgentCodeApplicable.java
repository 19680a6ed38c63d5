/*
 * Abstract base that holds one mutable agent code string, with no validation and no default value.
 */
package com.sydara.totemdynasty.model.BasicData;

public abstract class AgentCodeApplicable {
    String agentCode;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
}
