/*
 * Holds four pending order counts: suspended and processing supply orders, and suspended and
 * processing purchase orders. The getters and setters only copy values and do no checks.
 */
package cn.pellera.android.app.dto;

public class UnhandleOrderDto {
    /**
     * These fields are package-private, so classes in the same package can read and write them
     * directly without the setters.
     */
    int suspendedSupplyOrder;
    int processingSupplyOrder;
    int suspendedPurchaseOrder;
    int processingPurchaseOrder;

    public int getSuspendedSupplyOrder() {
        return suspendedSupplyOrder;
    }

    public void setSuspendedSupplyOrder(int suspendedSupplyOrder) {
        this.suspendedSupplyOrder = suspendedSupplyOrder;
    }

    public int getProcessingSupplyOrder() {
        return processingSupplyOrder;
    }

    public void setProcessingSupplyOrder(int processingSupplyOrder) {
        this.processingSupplyOrder = processingSupplyOrder;
    }

    public int getSuspendedPurchaseOrder() {
        return suspendedPurchaseOrder;
    }

    public void setSuspendedPurchaseOrder(int suspendedPurchaseOrder) {
        this.suspendedPurchaseOrder = suspendedPurchaseOrder;
    }

    public int getProcessingPurchaseOrder() {
        return processingPurchaseOrder;
    }

    public void setProcessingPurchaseOrder(int processingPurchaseOrder) {
        this.processingPurchaseOrder = processingPurchaseOrder;
    }
}
