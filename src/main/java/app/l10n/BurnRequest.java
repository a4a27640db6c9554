package app.l10n;

/**
 * One CANBIN file of the server's catalogue (/api/resources/canbin data.items[]): where to get it
 * and the vehicle (brand, model, generation, series) it configures.
 */
public final class BurnRequest {
    public String fileName;
    public int fileSize;
    public String downloadUrl;
    public String canbinPath;
    public String brandName;
    public String modelName;
    public String generationName;
    public String seriesName;
    public String canbinName;
}
