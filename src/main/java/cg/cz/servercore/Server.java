/*
 * Starts a fixed set of Windows services with follow-up steps and purges, and wires the database
 * lookup objects, all from the constructor. One DataSourceFactory is shared by the tenant loader,
 * the dbid resolver and the data source repository. resolveDataSource first maps the login data to
 * a dbid, then asks the repository for the DataSource of that module and dbid. close shuts down
 * the resolver and then the repository.
 */
package cg.cz.servercore;

import cg.cz.servercore.dbidresolve.CgmserverPathResolver;
import cg.cz.servercore.dbidresolve.DataSourceFactory;
import cg.cz.servercore.dbidresolve.DbidResolver;
import cg.cz.servercore.dbidresolve.ExtendedTenantLoaderImpl;
import cg.cz.servercore.dbidresolve.ServercoreConfiguration;
import cg.cz.servercore.dbidresolve.ServercoreConfigurationImpl;
import cg.cz.servercore.dbidresolve.TenantLoader;
import cg.cz.servercore.dsrepository.DataSourceRepository;
import cg.cz.servercore.pathresolve.CgmserverPathResolverImpl;
import cg.cz.servercore.startup.CopositStartupActionFactory;
import cg.cz.servercore.startup.DefferedCopositStartupAction;
import cg.cz.servercore.startup.PurgeDirectoryFactory;
import cg.cz.servercore.startup.PurgeLogsFactory;
import cg.cz.servercore.startup.StartServiceFactory;
import cg.cz.servercore.startup.StartServiceNextFactory;
import cg.cz.servercore.support.WmiHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Server implements IServerCore1, IServerCore2, IServerCore3{
	
	private static final Log logger = LogFactory.getLog(Server.class);

    private final DataSourceRepository dataSourceRepository;
    private final DbidResolver dbidResolver;
    private final TenantLoader tenantLoader;
    private final CgmserverPathResolver  cgmserverPathResolver;
    private final IStartupAction startupAction;
    
	public Server() {
		logger.info(String.format("+Server"));

		// Handed to every StartServiceNextFactory built in the second loop below.
		int retrySeconds = 15;

		ArrayList<IStartupActionFactory> startupFactoryList = new ArrayList<IStartupActionFactory>();

		final String[] serviceNames =  {
				"cgm.postgres",
				"cgm.servercore",
				"cgm.ebooking-1", 
				"cgm.ecommunication-1",
				"cgm.erepository-1",
				"cgm.etrzby-1",
		};

		// This loop must run first: it puts the StartServiceFactory objects at indices 0 to
		// serviceNames.length - 1, and the second loop reads them back by those indices.
		for(int i=0; i<serviceNames.length; i++)
		{
			startupFactoryList.add(new StartServiceFactory(serviceNames[i])); 
		}

		// The purge steps sit between the start steps and the follow-up steps. With six services
		// the list holds six starts, two purges and six follow-ups, 14 entries in all.
		startupFactoryList.add(new PurgeDirectoryFactory());
		startupFactoryList.add(new PurgeLogsFactory());

		for(int i=0; i<serviceNames.length; i++)
		{
			// The cast holds only while indices 0 to n-1 are the StartServiceFactory entries.
			// Adding any entry before the first loop would make get(i) return another type and
			// throw ClassCastException.
			startupFactoryList.add(new StartServiceNextFactory( (StartServiceFactory)startupFactoryList.get(i), retrySeconds)); 
		}
		
		IStartupActionFactory[] startupFactories = new IStartupActionFactory[startupFactoryList.size()];
		startupFactoryList.toArray(startupFactories);

		// The array order is the order handed to the composite factory. Because perform is called
		// below, constructing a Server runs the startup sequence.
		startupAction = new DefferedCopositStartupAction(new CopositStartupActionFactory(startupFactories));

		// A single factory instance is passed to the tenant loader, the resolver and the
		// repository, so all three draw from it.
		final DataSourceFactory globalDatasourceFactory = new DataSourceFactory();
		cgmserverPathResolver = new CgmserverPathResolverImpl();
		tenantLoader = new ExtendedTenantLoaderImpl(globalDatasourceFactory, cgmserverPathResolver);
		final ServercoreConfiguration servercoreConfiguration = new ServercoreConfigurationImpl(cgmserverPathResolver);
		dbidResolver = new DbidResolver(globalDatasourceFactory, tenantLoader, servercoreConfiguration);
		dataSourceRepository = new DataSourceRepository(globalDatasourceFactory);

        // An InterruptedException is logged and printed, and the constructor still completes with
        // every field set.
        try {
    		logger.info(String.format("perform"));
        	startupAction.perform();
        } catch (InterruptedException e) {
    		logger.info(String.format("perform.Exception|%s", e.toString()));
        	e.printStackTrace();

        }

		logger.info(String.format("-Server"));
	}
	
	
	/**
	 * Unlike getUpgradeDir, this static variant never returns null. It returns "NUL" when neither
	 * share yields a path.
	 */
	public static String getMainUpgradeDir() {
		String result = WmiHelper.resolveMainUpgradeDir();
		if(result == null)
			result = "NUL";
		return result;
	}
	
	
	@Override
	public String getUpgradeDir() {
		// Returns null when neither the "dialogup" nor the "upgrade" share gives a non-blank path.
		return  WmiHelper.resolveMainUpgradeDir();
	}

	@Override
	public String resolveDbid(
			String modul,
			String loginInfo_getAISURL,
			String loginInfo_getAISTYPE,
			String loginInfo_getDBID
	) throws SQLException {
		logger.info(String.format("+resolveDbid|%s|%s|%s|%s", modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID));
		String result = dbidResolver.resolveDbid(modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID);
		logger.info(String.format("-resolveDbid|%s|%s|%s|%s|%s", modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID, result));
		return result;
	}
	
	
	@Override
	public DataSource resolveDataSource(
			String modul,
			String loginInfo_getAISURL,
			String loginInfo_getAISTYPE,
			String loginInfo_getDBID
	) throws SQLException {
		logger.info(String.format("+resolveDataSource|%s|%s|%s|%s", modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID));
		// The dbid is resolved the same way as in resolveDbid, so both methods give the same dbid
		// for the same inputs.
		final String dbid = dbidResolver.resolveDbid(modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID);
		DataSource result = dataSourceRepository.resolveDataSource(modul, dbid);
		logger.info(String.format("-resolveDataSource|%s|%s|%s|%s|%s|%s", modul, loginInfo_getAISURL ,loginInfo_getAISTYPE, loginInfo_getDBID, dbid, result));
		return result;
	}
	
	
	@Override
	public Map<String, String> readDatabases() throws SQLException {
		return tenantLoader.resolveTenants();
	}


	@Override
	public String getGenericManifest() {
		// The manifest is built from the root path that the shared path resolver reports.
		return ExtendedTenantLoaderImpl.generateGenericManifest(cgmserverPathResolver.resolveRootPath());
	}
	
	@Override
	public void close() {
		// Any exception is printed and not rethrown. If dbidResolver.close throws,
		// dataSourceRepository.close is not reached.
		try {
			logger.info(String.format("+close"));
			dbidResolver.close();
			dataSourceRepository.close();
			logger.info(String.format("-close"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
